package com.fs.starfarer.combat.ai.movement.maneuvers;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.ShipAIUtils;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

/**
 * Keeps station beside and behind an escorted ship, and matches its velocity once there. The
 * attack module keeps firing at whatever comes near.
 */
public class EscortTargetManeuverV3 extends Maneuver {

	private final Ship target;
	private final AttackAIModule attack;
	private final MovementController movement;

	public EscortTargetManeuverV3(Ship ship, Ship target, AttackAIModule attack, MovementController movement,
			ShipAIContext context) {
		super(ship, context);
		this.target = target;
		this.attack = attack;
		this.movement = movement;
	}

	/** The escorted ship. */
	public Ship getTarget() {
		return target;
	}

	/** The escort station: 135 degrees off the escorted ship's facing, clear of both hulls. */
	public Vector2f getStation() {
		float side = ship.getOwner() == CombatEngine.PLAYER ? 135f : -135f;
		Vector2f station = Utils.getUnitVector(target.getFacing() + side);
		station.scale(target.getCollisionRadius() + ship.getCollisionRadius() + 200f);
		return Vector2f.add(station, target.getLocation(), station);
	}

	@Override
	public void advance(float amount) {
		if (attack.getTarget() != null) {
			// an escort turns to fight what threatens, while keeping near its station
			Vector2f station = getStation();
			if (Utils.getDistance(ship.getLocation(), station) > 600f) {
				movement.moveTo(station);
			} else {
				movement.engage(attack.getTarget(), attack.getRange());
			}
			return;
		}
		Vector2f station = getStation();
		if (Utils.getDistance(ship.getLocation(), station) > 150f) {
			movement.moveTo(station);
		} else {
			// face the way the escorted ship faces, and move as it moves
			Vector2f ahead = Utils.getUnitVector(target.getFacing());
			ahead.scale(1000f);
			ShipAIUtils.turnToward(ship, Vector2f.add(ship.getLocation(), ahead, ahead));
			// steerWithVelocity only adds speed along the heading: brake when faster than the charge
			float speed = target.getVelocity().length();
			if (ShipAIUtils.decelerateToSpeed(ship, speed) < speed) {
				ShipAIUtils.steerWithVelocity(ship, Utils.getVectorAngle(target.getVelocity()), speed);
			}
		}
	}
}
