package com.fs.starfarer.campaign.fleet;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.opengl.GL11;

import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.BaseCampaignEntity;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CargoData;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.campaign.FleetDetectionRing;
import com.fs.starfarer.campaign.ui.CampaignUI;
import com.fs.starfarer.campaign.util.IndicatorRing;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.prototype.Utils;

/**
 * A fleet on the campaign map. It detects another fleet within its sensor strength plus that
 * fleet's sensor profile, edge to edge. It travels toward its interaction target until they touch,
 * edge to edge; the player's fleet then opens the target's dialog. Drawn as a triangle facing its
 * interaction target, with an indicator ring in its faction's colour toward the player.
 */
public class CampaignFleet extends BaseCampaignEntity implements CampaignFleetAPI {

	/** Units a second a fleet travels toward its interaction target. */
	public static final float TRAVEL_SPEED = 100f;

	private boolean playerFleet;
	private float radius;
	private float sensorStrength;
	private float sensorProfile;
	private SectorEntityToken interactionTarget;
	private float facing = 90f;
	private List<FleetMember> members = new ArrayList<FleetMember>();
	private CargoData cargo = new CargoData();

	private transient IndicatorRing indicator;
	private transient FleetDetectionRing detectionRing;
	/** True while the fleet is at its interaction target; each arrival counts once. */
	private transient boolean arrived;

	public CampaignFleet(String id, String name, Faction faction, boolean playerFleet, float radius,
			float sensorStrength, float sensorProfile) {
		super(id);
		setName(name);
		setFaction(faction);
		this.playerFleet = playerFleet;
		this.radius = radius;
		this.sensorStrength = sensorStrength;
		this.sensorProfile = sensorProfile;
		readResolve();
	}

	@Override
	protected Object readResolve() {
		super.readResolve();
		indicator = new IndicatorRing(this);
		indicator.setRadius(radius * 1.5f);
		indicator.setAnimated(true);
		return this;
	}

	/** The fleet's ships, live. */
	public List<FleetMember> getMembers() {
		return members;
	}

	public boolean isPlayerFleet() {
		return playerFleet;
	}

	public float getRadius() {
		return radius;
	}

	public float getSensorProfile() {
		return sensorProfile;
	}

	public CargoAPI getCargo() {
		return cargo;
	}

	public SectorEntityToken getInteractionTarget() {
		return interactionTarget;
	}

	public void setInteractionTarget(SectorEntityToken interactionTarget) {
		this.interactionTarget = interactionTarget;
	}

	/** How far, edge to edge, this fleet detects other. */
	public float getMaxSensorRangeToDetect(CampaignFleet other) {
		return sensorStrength + other.getSensorProfile();
	}

	/** How well observer sees this fleet: as a sensor contact within its detection range, edge to edge. */
	public VisibilityLevel getVisibilityLevelTo(CampaignFleet observer) {
		float dist = Utils.getDistance(getLocation(), observer.getLocation()) - radius - observer.getRadius();
		if (dist <= observer.getMaxSensorRangeToDetect(this)) return VisibilityLevel.SENSOR_CONTACT;
		return VisibilityLevel.NONE;
	}

	public IndicatorRing getIndicator() {
		return indicator;
	}

	public FleetDetectionRing getDetectionRing() {
		if (detectionRing == null) detectionRing = new FleetDetectionRing(this);
		return detectionRing;
	}

	/** The ring's colour: the faction's own for the player's fleet, else the faction's relationship to the player's. */
	private Color getIndicatorColor() {
		if (playerFleet) return getFaction().getColor();
		return getFaction().getRelationship(CampaignEngine.getInstance().getPlayerFleet().getFaction()).getRelColor();
	}

	@Override
	public void advance(float amount) {
		getVelocity().set(0, 0);
		if (interactionTarget != null) {
			facing = Utils.getAngle(getLocation(), interactionTarget.getLocation());
			float gap = Utils.getDistance(getLocation(), interactionTarget.getLocation()) - radius - interactionTarget.getRadius();
			if (gap > 0) getVelocity().set(Utils.getUnitVector(facing)).scale(Math.min(TRAVEL_SPEED, gap / amount));
			boolean reached = gap <= TRAVEL_SPEED * amount;
			if (reached && !arrived && playerFleet) {
				CampaignUI ui = CampaignEngine.getInstance().getCampaignUI();
				InteractionDialogPlugin plugin = CampaignEngine.getInstance().getModAndPluginData().pickInteractionDialogPlugin(null, interactionTarget);
				if (plugin != null && !ui.isShowingDialog()) ui.showInteractionDialog(plugin, interactionTarget);
			}
			arrived = reached;
		}
		super.advance(amount);
		CampaignFleet player = CampaignEngine.getInstance().getPlayerFleet();
		indicator.setVisible(playerFleet || getVisibilityLevelTo(player) != VisibilityLevel.NONE);
		indicator.setColor(getIndicatorColor(), null, 0);
		indicator.advance(amount);
	}

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return EnumSet.of(CampaignEngineLayers.FLEETS);
	}

	@Override
	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
		if (!isVisible(radius * 2f)) return;
		float alpha = viewport.getAlphaMult() * indicator.getFader().getBrightness();
		if (alpha <= 0) return;
		float x = getLocation().x, y = getLocation().y;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		GL11.glRotatef(facing, 0, 0, 1);
		ColorUtil.glColor(getIndicatorColor(), alpha);
		GL11.glBegin(GL11.GL_TRIANGLES);
		GL11.glVertex2f(radius, 0);
		GL11.glVertex2f(-radius * 0.7f, radius * 0.6f);
		GL11.glVertex2f(-radius * 0.7f, -radius * 0.6f);
		GL11.glEnd();
		GL11.glPopMatrix();
		indicator.render(x, y, viewport.getAlphaMult());
	}
}
