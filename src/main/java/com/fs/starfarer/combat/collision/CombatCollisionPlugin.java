package com.fs.starfarer.combat.collision;

import org.lwjgl.util.vector.Vector2f;

/** Resolves the contacts the engine finds each frame. */
public interface CombatCollisionPlugin {
	/** Called once a frame after the frame's contacts were handed over. */
	void advance(float amount);
	void handleCollision(Object object1, Object object2, Vector2f contactPoint, boolean approaching1, boolean approaching2, float timestep);
}
