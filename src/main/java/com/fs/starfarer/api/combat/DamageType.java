/*
 * An enum of four damage kinds: kinetic, high explosive, energy and fragmentation.
 */
package com.fs.starfarer.api.combat;

public enum DamageType {
	KINETIC,
	HIGH_EXPLOSIVE,
	ENERGY,
	FRAGMENTATION,
}
