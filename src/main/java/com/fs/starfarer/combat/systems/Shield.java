package com.fs.starfarer.combat.systems;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.combat.entities.Ship;

/**
 * A ship's shield, as ShipAIUtils reads it: an arc centred on the ship, pointing the way the ship
 * faces. No hull here has one, so nothing creates one.
 */
public class Shield implements ShieldAPI {

	private final Ship ship;
	private final float radius;
	private final float arc;
	private boolean on = false;

	public Shield(Ship ship, float radius, float arc) {
		this.ship = ship;
		this.radius = radius;
		this.arc = arc;
	}

	public boolean isOn() {
		return on;
	}

	public float getFacing() {
		return ship.getFacing();
	}

	/** The full arc covered, in degrees. */
	public float getActiveArc() {
		return arc;
	}

	public Vector2f getLocation() {
		return ship.getLocation();
	}

	public float getRadius() {
		return radius;
	}
}
