package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

/** What outside code sees of an entity on the combat screen. */
public interface CombatEntityAPI {
	/** The live location; callers may move the entity through it. */
	Vector2f getLocation();
	/** The live velocity, in units per second. */
	Vector2f getVelocity();
	/** Degrees, counter-clockwise from the x axis. */
	float getFacing();
	int getOwner();
	float getCollisionRadius();
}
