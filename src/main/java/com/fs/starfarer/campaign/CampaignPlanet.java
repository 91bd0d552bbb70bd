/*
 * A planet or star entity drawn on the planets layer through a PlanetRenderer that is created on
 * first render. advance passes elapsed time to the renderer's graphics after converting it to days
 * with the campaign clock. render sizes the renderer to the diameter and places it by its
 * lower-left corner.
 */
package com.fs.starfarer.campaign;

import java.awt.Color;
import java.util.EnumSet;

import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.ui.newui.PlanetRenderer;

/** A planet or a star, by its type id ("star_..." for stars, "gas_giant"). */
public class CampaignPlanet extends BaseCampaignEntity {

	private String typeId;
	private float radius;
	private Color color;
	/**
	 * Transient, so it is not saved; render rebuilds it when null, and advance skips the graphics
	 * until then.
	 */
	private transient PlanetRenderer renderer;

	public CampaignPlanet(String id, String name, String typeId, float radius, Color color) {
		super(id);
		setName(name);
		this.typeId = typeId;
		this.radius = radius;
		this.color = color;
	}

	public String getTypeId() {
		return typeId;
	}

	public boolean isStar() {
		return typeId.startsWith("star_");
	}

	public boolean isGasGiant() {
		return typeId.equals("gas_giant");
	}

	public float getRadius() {
		return radius;
	}

	public Color getColor() {
		return color;
	}

	@Override
	public void advance(float amount) {
		super.advance(amount);
		if (renderer != null) renderer.getGraphics().advance(CampaignEngine.getInstance().getClock().convertToDays(amount));
	}

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return EnumSet.of(CampaignEngineLayers.PLANETS);
	}

	@Override
	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
		// Skips all work, including creating the renderer, while the planet's diameter is not in
		// view.
		if (!isVisible(radius * 2f)) return;
		if (renderer == null) {
			renderer = new PlanetRenderer(this);
			renderer.setRenderStarHalo(true);
		}
		renderer.updateLightSourceInfo();
		renderer.setSize(radius * 2f, radius * 2f);
		// The position is the lower-left corner: radius 100 at (500, 300) gives a 200 by 200 box
		// starting at (400, 200).
		renderer.getPosition().setLocation(getLocation().x - radius, getLocation().y - radius);
		renderer.render(viewport.getAlphaMult());
	}
}
