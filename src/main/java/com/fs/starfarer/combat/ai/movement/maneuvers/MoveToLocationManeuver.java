/*
 * Holds one destination and, on each frame its AI keeps it, passes that point to
 * ShipAIUtils.steerToward. Nothing in this class ends the maneuver.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.combat.ai.ShipAIUtils;
import com.fs.starfarer.combat.entities.Ship;

/** Flies to a point and stops there. */
public class MoveToLocationManeuver extends Maneuver {

	/**
	 * The vector is kept as given, not copied.
	 */
	private final Vector2f dest;

	public MoveToLocationManeuver(Ship ship, Vector2f dest, ShipAIContext context) {
		super(ship, context);
		this.dest = dest;
	}

	public Vector2f getDestination() {
		return dest;
	}

	@Override
	public void advance(float amount) {
		ShipAIUtils.steerToward(ship, dest, true);
	}
}
