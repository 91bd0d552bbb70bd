package com.fs.starfarer.combat.entities;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.combat.tasks.CombatTask;

/** A point a side marks on the battlefield for its ships to rally at or hold. */
public class BattlefieldWaypoint extends BaseCombatEntity implements CombatTask.TaskTarget {

	public BattlefieldWaypoint(Vector2f location, int owner) {
		this.location.set(location);
		this.owner = owner;
	}

	@Override
	public boolean isGhost() {
		return true;
	}
}
