/*
 * A star system keeps its entities in insertion order and marks itself as each one's containing
 * location when it is added. advance moves each entity on its orbit and then advances it, walking
 * a copy of the list. render walks the layers in enum order and draws each entity that is active
 * in that layer. The nested orbit ties a hyperspace entity to the system's anchor, so its bearing
 * from the anchor follows where an in-system entity lies from the centre.
 */
package com.fs.starfarer.campaign;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

/** A star system: its star at the centre and the entities in it. */
public class StarSystem implements StarSystemAPI, DoNotObfuscate {

	/**
	 * Keeps a hyperspace entity (the orbiter) at radius from the system's hyperspace anchor, in
	 * the direction the in-system entity lies from the system's centre.
	 */
	public static class UpdateFromSystemLocationOrbit implements OrbitAPI, DoNotObfuscate {
		private SectorEntityToken hyperspaceAnchor;
		private SectorEntityToken systemCenter;
		private SectorEntityToken inSystemEntity;
		private SectorEntityToken orbiter;
		private float radius;

		public UpdateFromSystemLocationOrbit(SectorEntityToken hyperspaceAnchor, SectorEntityToken systemCenter,
				SectorEntityToken inSystemEntity, SectorEntityToken orbiter, float radius) {
			this.hyperspaceAnchor = hyperspaceAnchor;
			this.systemCenter = systemCenter;
			this.inSystemEntity = inSystemEntity;
			this.orbiter = orbiter;
			this.radius = radius;
			// Places the orbiter at once, before any frame advances it.
			advance(0f);
		}

		public void advance(float amount) {
			// amount is unused: the position is worked out afresh from the current locations on
			// each call, with no stored angle.
			Vector2f dir = Utils.getUnitVector(Utils.getAngle(systemCenter.getLocation(), inSystemEntity.getLocation()));
			Vector2f anchor = hyperspaceAnchor.getLocation();
			// Writes into the orbiter's location vector in place.
			orbiter.getLocation().set(anchor.x + dir.x * radius, anchor.y + dir.y * radius);
		}
	}

	private String id;
	private SectorEntityToken center;
	private SectorEntityToken hyperspaceAnchor;
	private List<BaseCampaignEntity> entities = new ArrayList<BaseCampaignEntity>();

	public StarSystem(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/** A star system is never hyperspace. */
	public boolean isHyperspaceMode() {
		return false;
	}

	public SectorEntityToken getCenter() {
		return center;
	}

	public void setCenter(SectorEntityToken center) {
		this.center = center;
	}

	public SectorEntityToken getHyperspaceAnchor() {
		return hyperspaceAnchor;
	}

	public void setHyperspaceAnchor(SectorEntityToken hyperspaceAnchor) {
		this.hyperspaceAnchor = hyperspaceAnchor;
	}

	public void addEntity(BaseCampaignEntity entity) {
		entities.add(entity);
		entity.setContainingLocation(this);
	}

	public List<BaseCampaignEntity> getEntities() {
		return entities;
	}

	public List<CampaignFleetAPI> getFleets() {
		// A new list is built on each call, so changing it does not touch the system.
		List<CampaignFleetAPI> fleets = new ArrayList<CampaignFleetAPI>();
		for (BaseCampaignEntity entity : entities) {
			if (entity instanceof CampaignFleetAPI) fleets.add((CampaignFleetAPI) entity);
		}
		return fleets;
	}

	/** Moves the entities on their orbits, then advances each. */
	public void advance(float amount) {
		// Iterating a copy lets an entity's advance add or remove entities without breaking the
		// loop.
		for (BaseCampaignEntity entity : new ArrayList<BaseCampaignEntity>(entities)) {
			// The orbit moves first, so the entity's own advance sees its new position.
			if (entity.getOrbit() != null) entity.getOrbit().advance(amount);
			entity.advance(amount);
		}
	}

	/** Draws the entities layer by layer. */
	public void render(CombatViewport viewport) {
		// Layers later in the enum draw over earlier ones; within a layer, insertion order
		// decides.
		for (CampaignEngineLayers layer : CampaignEngineLayers.values()) {
			for (BaseCampaignEntity entity : entities) {
				// An entity active in several layers is rendered once for each of them.
				if (entity.getActiveLayers().contains(layer)) entity.render(layer, viewport);
			}
		}
	}
}
