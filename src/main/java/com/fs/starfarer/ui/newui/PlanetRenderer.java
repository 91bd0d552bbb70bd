/*
 * Paints the planet in layers: an optional additive halo for stars, the surface texture turned by
 * PlanetGraphics' spin, a half-disc shadow facing away from lightAngle, then the children (the
 * name label). No shadow is drawn until updateLightSourceInfo has set lightAngle, and the surface
 * only turns when the owner advances getGraphics().
 */
package com.fs.starfarer.ui.newui;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

import com.fs.graphics.Texture;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.Rect;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;

/**
 * Draws a planet in its rect: its surface texture turning, the side away from its system's star
 * in shadow, a halo around a star, and its name below it.
 */
public class PlanetRenderer extends UIPanel {

	public static final String FONT = "graphics/fonts/insignia21LTaa.fnt";

	/** The surface's turn. */
	public static class PlanetGraphics {
		public static final float DEGREES_PER_DAY = 10f;

		private float spin = 0f;

		public void advance(float days) {
			// Spin grows by 10 degrees per day passed (0.5 days turns it 5 degrees). The sum then
			// goes through Utils.normalizeAngle.
			spin = Utils.normalizeAngle(spin + days * DEGREES_PER_DAY);
		}

		public float getSpin() {
			return spin;
		}
	}

	private CampaignPlanet planet;
	private Texture texture;
	private PlanetGraphics graphics = new PlanetGraphics();
	private TextLabel nameLabel;
	private boolean renderStarHalo = false;
	/** Direction toward the light, degrees; NaN when the planet is lit all round. */
	private float lightAngle = Float.NaN;

	public PlanetRenderer(CampaignPlanet planet) {
		this.planet = planet;
		texture = StarfarerSettings.getTexture("planets", planet.getTypeId());
		if (planet.getName() != null) {
			nameLabel = new TextLabel(planet.getName(), FONT, Color.white, true, Alignment.MID);
			// The label's bottom sits one label-height below the panel's bottom, so its top meets
			// the planet's lower edge, centred across.
			add(nameLabel).inBMid(-nameLabel.getHeight());
		}
	}

	public void removeNameLabel() {
		if (nameLabel != null) remove(nameLabel);
		nameLabel = null;
	}

	public void setRenderStarHalo(boolean renderStarHalo) {
		this.renderStarHalo = renderStarHalo;
	}

	/** Points the lit side at the star of the planet's system; a star is lit all round. */
	public void updateLightSourceInfo() {
		// Reset first so that each early return leaves the planet unshaded.
		lightAngle = Float.NaN;
		if (planet.isStar() || !(planet.getContainingLocation() instanceof StarSystemAPI)) return;
		SectorEntityToken star = ((StarSystemAPI) planet.getContainingLocation()).getCenter();
		if (star == null || star == planet) return;
		lightAngle = Utils.getAngle(planet.getLocation(), star.getLocation());
	}

	public PlanetGraphics getGraphics() {
		return graphics;
	}

	@Override
	protected void renderImpl(float alphaMult) {
		Rect p = getPosition();
		float x = p.getCenterX();
		float y = p.getCenterY();
		// The radius comes from the width alone, so a rect that is not square still gets a circle
		// as wide as the rect.
		float r = p.getWidth() / 2f;
		Color c = planet.getColor();
		GL11.glEnable(GL11.GL_BLEND);
		if (renderStarHalo && planet.isStar()) {
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			// The halo reaches 1.75 times the radius, at half alpha in the centre fading to none
			// at the rim.
			disc(x, y, r * 1.75f, 0f, 360f, c, 0.5f * alphaMult, 0f);
		}
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

		GL11.glEnable(GL11.GL_TEXTURE_2D);
		texture.bind();
		ColorUtil.glColor(c, alphaMult);
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		// (u, v) is the texture's centre. The fan maps an ellipse around it, so the disc covers
		// the whole image.
		float u = texture.getMaxU() / 2f, v = texture.getMaxV() / 2f;
		GL11.glTexCoord2f(u, v);
		GL11.glVertex2f(x, y);
		for (int i = 0; i <= 48; i++) {
			double a = Math.toRadians(i * 7.5);
			// Only the texture angle is offset by spin, so the image turns inside a fixed disc.
			// There are 48 steps of 7.5 degrees, a full circle.
			double t = a + Math.toRadians(graphics.getSpin());
			GL11.glTexCoord2f(u + u * (float) Math.cos(t), v + v * (float) Math.sin(t));
			GL11.glVertex2f(x + r * (float) Math.cos(a), y + r * (float) Math.sin(a));
		}
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);

		if (!Float.isNaN(lightAngle)) {
			// The shadow spans lightAngle+90 to lightAngle+270, the half facing away from the
			// star. With lightAngle 0 it covers 90 to 270, the left half.
			disc(x, y, r, lightAngle + 90f, lightAngle + 270f, Color.black, 0.6f * alphaMult, 0.6f * alphaMult);
		}
		super.renderImpl(alphaMult);
	}

	/** A pie from angle a to b, centre alpha inner, rim alpha outer. */
	private static void disc(float x, float y, float r, float a, float b, Color c, float inner, float outer) {
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		ColorUtil.glColor(c, inner);
		GL11.glVertex2f(x, y);
		ColorUtil.glColor(c, outer);
		for (int i = 0; i <= 36; i++) {
			double t = Math.toRadians(a + (b - a) * i / 36f);
			GL11.glVertex2f(x + r * (float) Math.cos(t), y + r * (float) Math.sin(t));
		}
		GL11.glEnd();
	}
}
