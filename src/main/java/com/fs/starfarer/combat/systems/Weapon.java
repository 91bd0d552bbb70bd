package com.fs.starfarer.combat.systems;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;

/** A weapon fitted in a ship's slot: its spec, ammo and refire cooldown. */
public class Weapon implements WeaponAPI {

	private BaseWeaponSpec spec;
	private WeaponSlot slot;
	private Ship ship;
	private int ammo;
	private float ammoRegen;
	private float cooldown;
	private boolean disabled;
	/** Seconds a beam weapon stays firing after the last fire(). */
	private float beamTime;
	private Vector2f beamTarget = new Vector2f();

	public Weapon(String weaponId, WeaponSlot slot, Ship ship) {
		spec = SpecStore.getSpec(BaseWeaponSpec.class, weaponId);
		this.slot = slot;
		this.ship = ship;
		ammo = spec.getMaxAmmo();
	}

	/** Counts the cooldown down and regains ammo. */
	public void advance(float amount) {
		cooldown = Math.max(0f, cooldown - amount);
		beamTime = Math.max(0f, beamTime - amount);
		if (usesAmmo() && ammo < getMaxAmmo() && getAmmoPerSecond() > 0) {
			ammoRegen += getAmmoPerSecond() * amount;
			int whole = (int) ammoRegen;
			ammo = Math.min(getMaxAmmo(), ammo + whole);
			ammoRegen -= whole;
		}
	}

	/**
	 * A missile weapon launches one missile from its slot along the slot's facing, when its
	 * cooldown is over, it has ammo and is not disabled, and returns it (already added to the
	 * engine); null if it could not fire or fires no missiles.
	 */
	public Missile fire() {
		if (spec.isBeam()) {
			// the beam stays on for a refire delay, toward where the ship aims
			if (disabled) return null;
			beamTime = spec.getRefireDelay();
			beamTarget.set(ship.getMouseTarget());
			return null;
		}
		if (disabled || cooldown > 0 || (usesAmmo() && ammo <= 0) || spec.getMissileId() == null) return null;
		MissileSpec missileSpec = SpecStore.getSpec(MissileSpec.class, spec.getMissileId());
		Missile missile = new Missile(missileSpec, this, ship, getLocation(), getCurrAngle());
		CombatEngine.getInstance().addEntity(missile);
		if (usesAmmo()) ammo--;
		cooldown = spec.getRefireDelay();
		return missile;
	}

	public boolean isBeamFiring() {
		return beamTime > 0;
	}

	/** Where the beam ends: toward the aim point, at most the weapon's range from the slot. */
	public Vector2f getBeamEnd() {
		Vector2f from = getLocation();
		Vector2f d = Vector2f.sub(beamTarget, from, new Vector2f());
		if (d.length() > getRange()) d.scale(getRange() / d.length());
		return Vector2f.add(from, d, d);
	}

	/** The slot's position in the world. */
	public Vector2f getLocation() {
		float f = (float) Math.toRadians(ship.getFacing());
		Vector2f o = slot.getLocation();
		Vector2f loc = ship.getLocation();
		return new Vector2f(loc.x + o.x * (float) Math.cos(f) - o.y * (float) Math.sin(f),
				loc.y + o.x * (float) Math.sin(f) + o.y * (float) Math.cos(f));
	}

	/** The direction the weapon points, in world degrees. */
	public float getCurrAngle() {
		return ship.getFacing() + slot.getAngle();
	}

	/** How charged it is for the next shot, 0 right after firing to 1 when ready. */
	public float getChargeLevel() {
		float delay = spec.getRefireDelay();
		return delay <= 0 ? 1f : 1f - cooldown / delay;
	}

	public boolean isPulse() {
		return spec.isPulse();
	}

	public boolean requiresFullCharge() {
		return spec.requiresFullCharge();
	}

	/** How fast its shots fly: a missile weapon's missile's top speed, else the spec's. */
	public float getProjectileSpeed() {
		if (spec.getMissileId() != null) {
			return SpecStore.getSpec(MissileSpec.class, spec.getMissileId()).getHullSpec().getEngineSpec().getMaxSpeed();
		}
		return spec.getProjectileSpeed();
	}

	public float getCooldownRemaining() {
		return cooldown;
	}

	/** Knocked out: the armour over its slot is gone. */
	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public Ship getShip() {
		return ship;
	}

	public BaseWeaponSpec getSpec() {
		return spec;
	}

	public String getId() {
		return spec.getWeaponId();
	}

	public boolean hasAIHint(AIHints hint) {
		return spec.getAIHints().contains(hint);
	}

	public WeaponType getType() {
		return spec.getType();
	}

	public WeaponSize getSize() {
		return spec.getSize();
	}

	public WeaponSlot getSlot() {
		return slot;
	}

	public float getRange() {
		return spec.getRange();
	}

	public boolean usesAmmo() {
		return spec.getMaxAmmo() > 0;
	}

	public int getAmmo() {
		return ammo;
	}

	public void setAmmo(int ammo) {
		this.ammo = ammo;
	}

	public int getMaxAmmo() {
		return spec.getMaxAmmo();
	}

	public float getAmmoPerSecond() {
		return spec.getAmmoPerSecond();
	}
}
