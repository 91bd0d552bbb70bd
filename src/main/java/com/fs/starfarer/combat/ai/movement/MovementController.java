package com.fs.starfarer.combat.ai.movement;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.ShipAIUtils;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

/** Engine commands for one ship: go to a point, hold facing a target, keep off the map edge. */
public class MovementController {

	/** Closer than this to the map edge the ship turns back inward. */
	public static final float BORDER_MARGIN = 500f;

	private final Ship ship;
	private final ShipwideAIFlags flags;

	public MovementController(Ship ship, ShipwideAIFlags flags) {
		this.ship = ship;
		this.flags = flags;
	}

	/**
	 * Steers away from a near map edge, raising AVOIDING_BORDER for a second. Returns true when it
	 * did, and the caller's movement should wait.
	 */
	public boolean avoidBorder() {
		if (ship.isRetreating()) return false;
		if (ShipAIUtils.getDistanceToNearestBorder(ship) > BORDER_MARGIN) return false;
		Vector2f normal = ShipAIUtils.getNearestBorderNormal(ship.getLocation(), CombatEngine.getInstance().getCombatMap());
		normal.scale(1000f);
		Vector2f dest = Vector2f.add(ship.getLocation(), normal, new Vector2f());
		flags.setFlag(ShipwideAIFlags.AIFlags.AVOIDING_BORDER, 1f);
		ShipAIUtils.steerToward(ship, dest, true);
		return true;
	}

	public float moveTo(Vector2f dest) {
		return ShipAIUtils.steerToward(ship, dest, true);
	}

	/** Turns to face target, and stops. */
	public void hold(Vector2f target) {
		if (target != null) ShipAIUtils.turnToward(ship, target);
		ShipAIUtils.decelerateToSpeed(ship, 0f);
	}

	/** Faces the target and keeps within range of it: closes in beyond range, else holds. */
	public void engage(Ship target, float range) {
		float dist = Utils.getDistance(ship.getLocation(), target.getLocation()) - target.getCollisionRadius();
		if (dist > range) {
			ShipAIUtils.steerToward(ship, target.getLocation(), true);
		} else {
			hold(target.getLocation());
		}
	}
}
