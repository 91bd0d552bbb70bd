package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.combat.ai.ShipAIUtils;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Picks the ship's target and fires its weapon groups at it, one group a frame in turn, through
 * ShipAIUtils' firing helpers: no shot while a friendly ship or a hulk is in the line of fire.
 */
public class AttackAIModule {

	/** The most a group may fire through: the friendly-fire danger is 0 to 1. */
	public static final float MAX_FRIENDLY_FIRE_DANGER = 0.3f;

	private final Ship ship;
	private final Maneuver.ShipAIContext context;
	private Ship target;
	private int nextGroup = 0;

	public AttackAIModule(Ship ship, Maneuver.ShipAIContext context) {
		this.ship = ship;
		this.context = context;
	}

	/**
	 * The preferred ship when given; else the effective target (the maneuver target, then the
	 * ship's target) while it stays valid and in reach; else the nearest enemy within the
	 * context's maximum target range.
	 */
	public Ship selectTarget(Ship preferred) {
		Ship t = preferred;
		if (!isValid(t)) t = ShipAIUtils.getEffectiveTarget(ship);
		if (!isValid(t) || Utils.getDistance(ship.getLocation(), t.getLocation()) > context.getMaxTargetRange()) {
			t = ShipAIUtils.findNearestEnemyWithin(ship, context.getMaxTargetRange());
		}
		target = t;
		ship.setShipTarget(target);
		return target;
	}

	private boolean isValid(Ship t) {
		return t != null && !t.isHulk() && t.getOwner() != ship.getOwner() && t.getOwner() != Ship.NEUTRAL_OWNER;
	}

	public Ship getTarget() {
		return target;
	}

	/** The longest range among the ship's weapons. */
	public float getRange() {
		float range = 0f;
		for (int i = 0; ship.getWeaponGroup(i) != null; i++) {
			for (Weapon w : ship.getWeaponGroup(i).getWeapons()) {
				range = Math.max(range, w.getRange());
			}
		}
		return range;
	}

	/** In range of the target with some weapon. */
	public boolean isEngaged() {
		return target != null && Utils.getDistance(ship.getLocation(), target.getLocation())
				<= getRange() + target.getCollisionRadius();
	}

	public void advance(float amount) {
		if (target == null) return;
		int count = 0;
		while (ship.getWeaponGroup(count) != null) count++;
		if (count == 0) return;

		WeaponGroup group = ship.getWeaponGroup(nextGroup % count);
		ship.selectWeaponGroup(nextGroup % count);
		nextGroup = (nextGroup + 1) % count;
		if (group.getWeapons().isEmpty()) return;

		Weapon weapon = ship.getSelectedWeapon();
		// the line aimAndFireAt fires along, over its length; a beam (speed 0) arrives at once
		Vector2f aim = target.getLocation();
		float speed = weapon.getProjectileSpeed() > 0 ? weapon.getProjectileSpeed() : Float.MAX_VALUE;
		float danger = ShipAIUtils.getFriendlyFireDanger(ship, target, ship.getLocation(), aim,
				speed, 0f, Utils.getDistance(ship.getLocation(), aim));
		if (danger > MAX_FRIENDLY_FIRE_DANGER) return;
		if (ShipAIUtils.isPathBlocked(ship, target, ship.getLocation(), aim)) return;
		ShipAIUtils.aimAndFireAt(ship, target);
	}
}
