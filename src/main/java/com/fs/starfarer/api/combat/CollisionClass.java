package com.fs.starfarer.api.combat;

/** Which kinds of entity collide with which. */
public enum CollisionClass {
	SHIP,
	FIGHTER,
	MISSILE_FF,
	MISSILE_NO_FF,
	PROJECTILE_NO_FF,
	PROJECTILE_FIGHTER,
	RAY_FIGHTER,
	ASTEROID,
}
