package com.fs.starfarer.combat.collision;

/** How an entity's impacts look and sound. */
public enum ImpactClass {
	SOLID,
}
