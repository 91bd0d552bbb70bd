package com.fs.starfarer.combat.entities;

import org.lwjgl.util.vector.Vector2f;

/** An entity placed by a script (a marker, a beacon); it drifts and takes part in no collision. */
public class CustomCombatEntity extends BaseCombatEntity {

	public CustomCombatEntity(Vector2f location, int owner) {
		this.location.set(location);
		this.owner = owner;
	}

	@Override
	public boolean isGhost() {
		return true;
	}
}
