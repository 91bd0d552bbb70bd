package com.fs.starfarer.combat.entities.terrain;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.entities.BaseCombatEntity;
import com.fs.starfarer.combat.entities.Ship;

/** A drifting rock; one from an asteroid ring deals no collision damage. */
public class Asteroid extends BaseCombatEntity {

	public Asteroid() {
		collisionClass = CollisionClass.ASTEROID;
		owner = Ship.NEUTRAL_OWNER;
	}

	/** No asteroid ring is placed here. */
	public boolean isFromRing() {
		return false;
	}
}
