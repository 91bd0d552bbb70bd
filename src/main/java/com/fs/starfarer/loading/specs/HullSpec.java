package com.fs.starfarer.loading.specs;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;

/**
 * A hull from data/hulls.json: size, sprite, mass, armour, engine, flux, outline and weapon slots.
 * Missiles carry one too (see MissileSpec).
 */
public class HullSpec implements ShipHullSpecAPI {

	public static class ArmorSpec {
		private float baseValue;
		private float hullPoints;

		public ArmorSpec(JSONObject json) {
			baseValue = (float) json.getDouble("baseValue");
			hullPoints = (float) json.getDouble("hullPoints");
		}

		/** The armour rating. */
		public float getBaseValue() {
			return baseValue;
		}

		public float getHullPoints() {
			return hullPoints;
		}
	}

	/** Speeds in units per second, accelerations per second squared, turn rates in degrees. */
	public static class EngineSpec {
		private float maxSpeed, acceleration, deceleration, maxTurnRate, turnAcceleration;

		public EngineSpec(JSONObject json) {
			maxSpeed = (float) json.getDouble("maxSpeed");
			acceleration = (float) json.getDouble("acceleration");
			deceleration = (float) json.getDouble("deceleration");
			maxTurnRate = (float) json.getDouble("maxTurnRate");
			turnAcceleration = (float) json.getDouble("turnAcceleration");
		}

		public float getMaxSpeed() {
			return maxSpeed;
		}

		public float getAcceleration() {
			return acceleration;
		}

		public float getDeceleration() {
			return deceleration;
		}

		public float getMaxTurnRate() {
			return maxTurnRate;
		}

		public float getTurnAcceleration() {
			return turnAcceleration;
		}
	}

	/** Where the shield sits, in the hull's frame. */
	public static class ShieldSpec {
		private float centerX, centerY;

		public ShieldSpec(JSONObject json) {
			centerX = (float) json.getDouble("centerX");
			centerY = (float) json.getDouble("centerY");
		}

		public float getCenterX() {
			return centerX;
		}

		public float getCenterY() {
			return centerY;
		}
	}

	private HullSize hullSize;
	private String spriteName;
	private float width, height;
	private float collisionRadius;
	private float mass;
	private float fleetPoints;
	private float sightRadius;
	private float noCRLossTime;
	private float fluxCapacity;
	private float fluxDissipation;
	private ArmorSpec armorSpec;
	private EngineSpec engineSpec;
	private ShieldSpec shieldSpec;
	private String styleId;
	private Set<ShipTypeHints> hints = EnumSet.noneOf(ShipTypeHints.class);
	private float [] bounds;
	private Map<String, WeaponSlot> slots = new LinkedHashMap<String, WeaponSlot>();

	public HullSpec(String id, JSONObject json) {
		hullSize = HullSize.valueOf(json.getString("hullSize"));
		spriteName = json.getString("sprite");
		width = (float) json.getDouble("width");
		height = (float) json.getDouble("height");
		collisionRadius = (float) json.getDouble("collisionRadius");
		mass = (float) json.getDouble("mass");
		fleetPoints = (float) json.optDouble("fleetPoints", 0);
		sightRadius = (float) json.optDouble("sightRadius", 0);
		noCRLossTime = (float) json.optDouble("noCRLossTime", 180);
		fluxCapacity = (float) json.optDouble("fluxCapacity", 0);
		fluxDissipation = (float) json.optDouble("fluxDissipation", 0);
		armorSpec = new ArmorSpec(json.getJSONObject("armor"));
		engineSpec = new EngineSpec(json.getJSONObject("engine"));
		// missiles' hulls have neither
		JSONObject sh = json.optJSONObject("shield");
		if (sh != null) shieldSpec = new ShieldSpec(sh);
		styleId = json.optString("style", null);
		JSONArray h = json.optJSONArray("hints");
		for (int i = 0; h != null && i < h.length(); i++) {
			hints.add(ShipTypeHints.valueOf(h.getString(i)));
		}
		JSONArray b = json.optJSONArray("bounds");
		if (b != null) {
			bounds = new float[b.length()];
			for (int i = 0; i < b.length(); i++) {
				bounds[i] = (float) b.getDouble(i);
			}
		}
		JSONObject s = json.optJSONObject("slots");
		if (s != null) {
			for (String slotId : new TreeSet<String>(s.keySet())) {
				slots.put(slotId, new WeaponSlot(slotId, s.getJSONObject(slotId)));
			}
		}
	}

	public HullSize getHullSize() {
		return hullSize;
	}

	public String getSpriteName() {
		return spriteName;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getCollisionRadius() {
		return collisionRadius;
	}

	public float getMass() {
		return mass;
	}

	/** What the hull is worth in a fight; task weights are reckoned from it. */
	public float getFleetPoints() {
		return fleetPoints;
	}

	/** Seconds the hull fights at peak readiness before its readiness starts to fall. */
	public float getNoCRLossTime() {
		return noCRLossTime;
	}

	public float getNoCRLossSeconds() {
		return noCRLossTime;
	}

	/** How far the ship sees through the fog of war. */
	public float getSightRadius() {
		return sightRadius;
	}

	public float getFluxCapacity() {
		return fluxCapacity;
	}

	public float getFluxDissipation() {
		return fluxDissipation;
	}

	public ArmorSpec getArmorSpec() {
		return armorSpec;
	}

	public EngineSpec getEngineSpec() {
		return engineSpec;
	}

	public ShieldSpec getShieldSpec() {
		return shieldSpec;
	}

	/** The id of its HullStyle (data/hull_styles.json). */
	public String getStyleId() {
		return styleId;
	}

	public Set<ShipTypeHints> getHints() {
		return hints;
	}

	/** The outline, x0, y0, x1, y1, ... in the hull's frame (nose along +x), or null. */
	public float [] getBounds() {
		return bounds;
	}

	/** Weapon slots by id, sorted by id (the same order on every load). */
	public Map<String, WeaponSlot> getSlots() {
		return slots;
	}
}
