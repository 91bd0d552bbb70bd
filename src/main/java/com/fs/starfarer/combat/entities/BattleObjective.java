package com.fs.starfarer.combat.entities;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.prototype.Utils;

/**
 * A point of the battlefield that a side takes by holding it: while the ships near it are all of
 * one side, that side's hold grows, and after CAPTURE_TIME seconds the objective is its. It starts
 * neutral (owner 100). It drifts nowhere and touches nothing.
 */
public class BattleObjective extends BaseCombatEntity implements CombatTask.TaskTarget {

	public static final float CAPTURE_RADIUS = 600f;
	public static final float CAPTURE_TIME = 5f;

	private int holder = Ship.NEUTRAL_OWNER;
	private float progress = 0f;

	public BattleObjective(Vector2f location) {
		this.location.set(location);
		owner = Ship.NEUTRAL_OWNER;
		collisionRadius = CAPTURE_RADIUS;
	}

	@Override
	public void advance(float amount) {
		int side = Ship.NEUTRAL_OWNER;
		for (Ship ship : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			if (ship.isHulk() || ship.isFighter()) continue;
			if (Utils.getDistance(ship.getLocation(), location) > CAPTURE_RADIUS) continue;
			if (side != Ship.NEUTRAL_OWNER && side != ship.getOwner()) return; // contested: no change
			side = ship.getOwner();
		}
		if (side == Ship.NEUTRAL_OWNER || side == owner) {
			progress = 0f;
			return;
		}
		if (side != holder) {
			holder = side;
			progress = 0f;
		}
		progress += amount;
		if (progress >= CAPTURE_TIME) {
			owner = side;
			progress = 0f;
		}
	}

	@Override
	public boolean isGhost() {
		return true;
	}
}
