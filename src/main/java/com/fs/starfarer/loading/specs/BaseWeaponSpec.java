package com.fs.starfarer.loading.specs;

import java.awt.Color;
import java.util.EnumSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.renderers.BeamRenderer;

/** A weapon from data/weapons.json. A missile weapon names the missile it launches. */
public class BaseWeaponSpec {
	private String id;
	private WeaponType type;
	private WeaponSize size;
	private float range;
	private int burstSize;
	private float refireDelay;
	private int maxAmmo;
	private float ammoPerSecond;
	private String missileId;
	private String missileAI;
	private float projectileSpeed;
	private boolean pulse;
	private boolean requiresFullCharge;
	private String turretSprite;
	private Set<AIHints> aiHints = EnumSet.noneOf(AIHints.class);
	/** The look of a beam weapon's beam; type null for other weapons. */
	private BeamRenderer.BeamType beamType;
	private float beamWidth;
	private Color beamCoreColor, beamFringeColor;

	public BaseWeaponSpec(String id, JSONObject json) {
		this.id = id;
		type = WeaponType.valueOf(json.getString("type"));
		size = WeaponSize.valueOf(json.getString("size"));
		range = (float) json.getDouble("range");
		burstSize = json.optInt("burstSize", 1);
		refireDelay = (float) json.optDouble("refireDelay", 1);
		maxAmmo = json.optInt("maxAmmo", 0);
		ammoPerSecond = (float) json.optDouble("ammoPerSecond", 0);
		missileId = json.optString("missile", null);
		missileAI = json.optString("missileAI", null);
		projectileSpeed = (float) json.optDouble("projectileSpeed", 0);
		pulse = json.optBoolean("pulse", false);
		requiresFullCharge = json.optBoolean("requiresFullCharge", false);
		turretSprite = json.optString("turretSprite", null);
		JSONObject beam = json.optJSONObject("beam");
		if (beam != null) {
			beamType = BeamRenderer.BeamType.valueOf(beam.getString("type"));
			beamWidth = (float) beam.getDouble("width");
			beamCoreColor = SpecStore.toColor(beam.getJSONArray("coreColor"));
			beamFringeColor = SpecStore.toColor(beam.getJSONArray("fringeColor"));
		}
		JSONArray h = json.optJSONArray("hints");
		for (int i = 0; h != null && i < h.length(); i++) {
			aiHints.add(AIHints.valueOf(h.getString(i)));
		}
	}

	public String getWeaponId() {
		return id;
	}

	public WeaponType getType() {
		return type;
	}

	public WeaponSize getSize() {
		return size;
	}

	public float getRange() {
		return range;
	}

	/** Shots fired per trigger pull. */
	public int getBurstSize() {
		return burstSize;
	}

	/** Seconds between shots. */
	public float getRefireDelay() {
		return refireDelay;
	}

	/** 0 for a weapon that needs no ammo. */
	public int getMaxAmmo() {
		return maxAmmo;
	}

	public float getAmmoPerSecond() {
		return ammoPerSecond;
	}

	/** The id of the MissileSpec it launches, or null. */
	public String getMissileId() {
		return missileId;
	}

	/** The weapon's icon in cargo (the turret image), or null. */
	public String getTurretSpriteName() {
		return turretSprite;
	}

	/** Speed of its shots; a missile weapon's shots fly at their missile's top speed instead. */
	public float getProjectileSpeed() {
		return projectileSpeed;
	}

	/** A pulse weapon charges between shots and may fire before it is fully charged. */
	public boolean isPulse() {
		return pulse;
	}

	public boolean requiresFullCharge() {
		return requiresFullCharge;
	}

	/** Which AI guides its missiles: "SIDEWINDER", or null for the standard one. */
	public String getMissileAI() {
		return missileAI;
	}

	/** A beam weapon fires a continuous beam instead of shots. */
	public boolean isBeam() {
		return beamType != null;
	}

	public BeamRenderer.BeamType getBeamType() {
		return beamType;
	}

	public float getBeamWidth() {
		return beamWidth;
	}

	public Color getBeamCoreColor() {
		return beamCoreColor;
	}

	public Color getBeamFringeColor() {
		return beamFringeColor;
	}

	public Set<AIHints> getAIHints() {
		return aiHints;
	}
}
