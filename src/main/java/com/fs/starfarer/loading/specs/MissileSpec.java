package com.fs.starfarer.loading.specs;

import org.json.JSONObject;

import com.fs.starfarer.api.combat.DamageType;

/** A missile from data/missiles.json: its hull (sprite, engine, mass), its damage and its flight time. */
public class MissileSpec {

	public static class DamageSpec {
		private float baseDamage;
		private DamageType type;

		public DamageSpec(float baseDamage, DamageType type) {
			this.baseDamage = baseDamage;
			this.type = type;
		}

		public float getBaseDamage() {
			return baseDamage;
		}

		public DamageType getType() {
			return type;
		}
	}

	private HullSpec hullSpec;
	private DamageSpec damage;
	private float flightTime;
	private boolean alwaysAccelerate;
	private float guidanceBonus;

	public MissileSpec(String id, JSONObject json) {
		hullSpec = new HullSpec(id, json.getJSONObject("hull"));
		damage = new DamageSpec((float) json.getDouble("damage"), DamageType.valueOf(json.getString("damageType")));
		flightTime = (float) json.getDouble("flightTime");
		alwaysAccelerate = json.optBoolean("alwaysAccelerate", false);
		guidanceBonus = (float) json.optDouble("guidanceBonus", 0);
	}

	public HullSpec getHullSpec() {
		return hullSpec;
	}

	public DamageSpec getDamage() {
		return damage;
	}

	/** Seconds the engine burns before the missile fizzles. */
	public float getFlightTime() {
		return flightTime;
	}

	public boolean isAlwaysAccelerate() {
		return alwaysAccelerate;
	}

	/** How well the missile leads its target, 0 to 1. */
	public float getGuidanceBonus() {
		return guidanceBonus;
	}
}
