package com.fs.starfarer.combat.ai.movement.maneuvers;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.ShipAIUtils;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.map.CombatMap;

/**
 * Flies off the map over the ship's own side's edge: the bottom for side 0, the top for the
 * others; a direct retreat goes to the nearest edge instead.
 */
public class RetreatManeuver extends Maneuver {

	private final MovementController movement;

	public RetreatManeuver(Ship ship, MovementController movement, ShipAIContext context) {
		super(ship, context);
		this.movement = movement;
	}

	@Override
	public void advance(float amount) {
		CombatMap map = CombatEngine.getInstance().getCombatMap();
		// a point 1000 past the edge, so the ship does not slow down on the way
		Vector2f dest = new Vector2f(ship.getLocation());
		if (ship.isDirectRetreat()) {
			Vector2f out = ShipAIUtils.getNearestBorderNormal(dest, map);
			out.scale(-(ShipAIUtils.getDistanceToNearestBorder(ship) + 1000f));
			Vector2f.add(dest, out, dest);
		} else {
			dest.y = ship.getOriginalOwner() == CombatEngine.PLAYER ? map.getBottom() - 1000f : map.getTop() + 1000f;
		}
		movement.moveTo(dest);
	}

	/** Distance from the ship to that edge of the map; negative once past it. */
	public static float getDistanceToEdge(Ship ship, CombatMap.Edge edge) {
		CombatMap map = CombatEngine.getInstance().getCombatMap();
		Vector2f loc = ship.getLocation();
		switch (edge) {
		case TOP: return map.getTop() - loc.y;
		case BOTTOM: return loc.y - map.getBottom();
		case LEFT: return loc.x - map.getLeft();
		case RIGHT: return map.getRight() - loc.x;
		}
		return Float.MAX_VALUE;
	}
}
