package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.ShipAIUtils;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

/**
 * Weighs the enemies around a ship against its side, a few times a second: threat values are
 * those of ShipAIUtils.getThreatValue (1 to 8 by hull size).
 */
public class ThreatEvaluator {

	public static final float RANGE = 2500f;
	private static final float INTERVAL = 0.25f;

	private final Ship ship;
	private float elapsed = INTERVAL;

	private float threatLevel;
	private float friendlyLevel;
	private int enemies;
	private int allies;
	private Ship primaryThreat;
	private boolean underAttack;
	private boolean standingDown;

	public ThreatEvaluator(Ship ship) {
		this.ship = ship;
	}

	public void advance(float amount) {
		elapsed += amount;
		if (elapsed < INTERVAL) return;
		elapsed = 0f;

		threatLevel = ShipAIUtils.countThreatInArc(ship, 0f, 360f, RANGE, false);
		friendlyLevel = ShipAIUtils.getThreatValue(ship)
				+ ShipAIUtils.countShipsInArc(ship, 0f, 360f, RANGE, false, false);
		enemies = ShipAIUtils.countEnemiesInArc(ship, 0f, 360f, RANGE);
		allies = 1 + ShipAIUtils.countAlliesInArc(ship, 0f, 360f, RANGE);

		primaryThreat = ShipAIUtils.findNearestEnemyWithin(ship, RANGE);
		underAttack = false;
		if (primaryThreat != null) {
			// an enemy close enough to fire and pointed at us
			float dist = Utils.getDistance(ship.getLocation(), primaryThreat.getLocation());
			underAttack = dist < 1200f + ship.getCollisionRadius()
					&& Utils.isInArc(primaryThreat.getFacing(), 90f, primaryThreat.getLocation(), ship.getLocation());
		}
		underAttack |= ShipAIUtils.countMissilesIncoming(ship, 0f, 360f, 1500f) > 0;
		standingDown = ShipAIUtils.shouldStandDown(ship);
	}

	/** Sum of the threat values of enemies within RANGE. */
	public float getThreatLevel() {
		return threatLevel;
	}

	public boolean isOutnumbered() {
		return enemies > allies;
	}

	public boolean isOutgunned() {
		return threatLevel > friendlyLevel;
	}

	public boolean isUnderAttack() {
		return underAttack;
	}

	public boolean isStandingDown() {
		return standingDown;
	}

	/** The nearest enemy within RANGE, or null. */
	public Ship getPrimaryThreat() {
		return primaryThreat;
	}

	/** The threat value of other for our ship: 0 unless it is an enemy within RANGE. */
	public float getThreat(Ship other) {
		if (other == null || other.getOwner() == ship.getOwner() || other.getOwner() == Ship.NEUTRAL_OWNER || other.isHulk()) return 0f;
		if (Utils.getDistance(ship.getLocation(), other.getLocation()) > RANGE) return 0f;
		return ShipAIUtils.getThreatValue(other);
	}
}
