/*
 * Turns the fleet orders for this ship's deployed fleet member into a ManeuverChoice, or into null
 * when this class picks no maneuver. chooseManeuver is the entry point. Fighters whose wing must
 * stay with a live carrier escort it first. Other ships branch on order type: task orders go to
 * chooseTaskManeuver, RETREAT builds a RetreatManeuver, and SEARCH_AND_DESTROY or NO_ORDERS go to
 * chooseLargerShipTarget. The holding flag is cleared on each chooseManeuver call and set when the
 * task logic decides to stay and fight. Movement destinations go into the ship's AI flags for 3
 * seconds.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.ai.movement.maneuvers.EscortTargetManeuverV3;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.MoveToLocationManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.RetreatManeuver;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.combat.tasks.FleetMemberOrders;
import com.fs.starfarer.prototype.Utils;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class ShipCombatAI {

	public static final float ESCORT_DISTANCE = 1750.0F;
	public static final float STANDOFF_DISTANCE = 1000.0F;

	private Ship ship;
	private MovementController movement;
	/**
	 * Supplies the threat evaluator, the AI flags and the max target range setter used by the task
	 * logic, and is handed to every maneuver built here.
	 */
	private Maneuver.ShipAIContext context;
	private boolean initialized = false;

	/**
	 * Copied from the deployed member's fleet member the first time that member is found.
	 */
	private boolean carrier = false;
	/**
	 * Cached once found and never replaced; it stays null until the fleet manager knows the ship
	 * as deployed.
	 */
	private CombatFleetManager.DeployedFleetMember deployedMember;
	private CombatTaskManager taskManager;
	private CombatFleetManager fleetManager;
	private final AttackAIModule attackModule;
	/**
	 * Read through isHolding; true means the ship has chosen to stay and fight where it is rather
	 * than move.
	 */
	private boolean holding = false;
	/**
	 * Cleared in chooseTaskManeuver whenever the ship is more than 1500 units from its task
	 * target.
	 */
	private boolean pursuing = false;

	public ShipCombatAI(Ship ship, MovementController movementController, AttackAIModule attackModule, Maneuver.ShipAIContext context) {
		this.ship = ship;
		this.movement = movementController;
		this.attackModule = attackModule;
		this.context = context;

		// The engine instance must already exist. The task manager depends on ally status, so
		// allied ships read orders from a different manager than the player's own ships.
		fleetManager = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		taskManager = fleetManager.getTaskManager(ship.isAlly());
		refreshDeployedMember();
	}

	/**
	 * Looks the member up again on every call until one is found, so orders resolve once the ship
	 * counts as deployed even if it did not at construction.
	 */
	private CombatFleetManager.DeployedFleetMember getDeployedMember() {
		refreshDeployedMember();
		return deployedMember;
	}

	/**
	 * The lookup runs only while nothing is cached, so a found member and the carrier flag are
	 * never refreshed afterwards.
	 */
	private void refreshDeployedMember() {
		if (fleetManager != null && deployedMember == null) {
			deployedMember = fleetManager.getDeployedFleetMember(ship);
			if (deployedMember != null)
				carrier = deployedMember.getMember().isCarrier();
		}
	}

	/**
	 * Reads the order type only; it does not consult the ship's own retreating state.
	 */
	public boolean isRetreating() {
		if (getOrders().getOrderType() == FleetMemberOrders.OrderType.RETREAT)
			return true;
		return false;
	}

	/**
	 * Returns the ship itself when it has no wing. Otherwise it returns the nearest non-hulk wing
	 * member, which can be the ship itself at distance 0. It returns null when every member is a
	 * hulk.
	 */
	private Ship findClosestWingMember(Ship ship) {
		if (ship.getWing() == null) return ship;
		List<Ship> members = ship.getWing().getMembers();
		float closestDistance = Float.MAX_VALUE;
		Ship closest = null;
		for (Ship wingMember : members) {
			if (wingMember.isHulk()) continue;
			float distance = Utils.getDistance(ship.getLocation(), wingMember.getLocation());
			if (distance < closestDistance) {
				closest = wingMember;
				closestDistance = distance;
			}
		}
		return closest;
	}

	public FleetMemberOrders getOrders() {
		return taskManager.getOrdersForFleetMember(getDeployedMember());
	}

	/**
	 * Compares against NO_ORDERS only, so any other order type, RETREAT included, counts as having
	 * orders.
	 */
	public boolean hasOrders() {
		if (taskManager.getOrdersForFleetMember(getDeployedMember()).getOrderType() == FleetMemberOrders.OrderType.NO_ORDERS)
			return false;
		return true;
	}

	public ManeuverChoice chooseManeuver() {
		ManeuverChoice choice = new ManeuverChoice();
		FleetMemberOrders orders = getOrders();

		// Reset first so a hold decided on an earlier call does not persist when this call picks
		// something else.
		holding = false;
		// A wing fighter escorts its source ship at priority 2 whatever its orders say. This needs
		// a live carrier, and either a wing spec that always escorts or a carrier that is pulling
		// fighters back.
		if ((ship.getWing() != null)
				&& (ship.getWing().getSourceShip() != null)
				&& ship.getWing().isCarrierAlive()
				&& ((ship.getWing().getSpec().isAlwaysEscort()) || (ship.getWing().getSourceShip().isPullBackFighters()))) {
			choice.maneuver = new EscortTargetManeuverV3(ship, ship.getWing().getSourceShip(), this.attackModule, this.movement, this.context);
			choice.priority = 2.0F;
			return choice;
		}

		// Any other wing fighter gets no maneuver from this class.
		if (ship.isFighter() && (ship.getWing() != null)) {
			return null;
		}

		// An order type not handled below returns a choice with null maneuver and target and
		// priority 0.
		switch (orders.getOrderType()) {
			case CARRY_OUT_COMBAT_TASK:
				return chooseTaskManeuver(orders);
			case RETREAT:
				choice.maneuver = new RetreatManeuver(ship, movement, context);
				choice.priority = 3;
				// Marks the ship retreating while passing its current direct-retreat setting back
				// unchanged.
				ship.setRetreating(true, ship.isDirectRetreat());
				break;
			case SEARCH_AND_DESTROY:
			case NO_ORDERS:
				return chooseLargerShipTarget();
		}

		return choice;
	}

	/**
	 * Moves this ship toward the ally facing the most threat, but only when its effective target
	 * has a lower hull-size ordinal than its own. It returns null if the ship is overloaded or
	 * venting, or if either fleet manager is missing. It also returns null under
	 * search-and-destroy or a full assault, or when local threat is too high.
	 */
	protected ManeuverChoice chooseLargerShipTarget() {
		Ship effectiveTarget = ShipAIUtils.getEffectiveTarget(ship);
		if (effectiveTarget == null)
			return null;

		if (effectiveTarget.getHullSize().ordinal() >= ship.getHullSize().ordinal())
			return null;

		if (ship.getFluxTracker().isOverloadedOrVenting()) {
			return null;
		}

		CombatFleetManager localFM = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		if ((CombatEngine.getInstance().getEnemyFleetManager(ship.getOriginalOwner()) == null) || (localFM == null)) return null;
		if ((getOrders().getOrderType() == FleetMemberOrders.OrderType.SEARCH_AND_DESTROY)
				|| (localFM.getTaskManager(ship.isAlly()).isFullAssault())) {
			return null;
		}

		// Compares the full-circle threat within 2000 units against a threat value from
		// ShipAIUtils with filtering off; if that local threat is greater, the ship stays put.
		if (ShipAIUtils.countThreatInArc(ship, 0.0F, 360.0F, 2000.0F, true) > ShipAIUtils.getThreatValueFiltered(ship, false)) {
			return null;
		}

		CombatFleetManager.DeployedFleetMember best = null;
		float bestThreat = 0.0F;
		// Keeps the first ally with the strictly highest threat within 3000 units, so allies whose
		// surroundings hold no threat are never chosen.
		for (CombatFleetManager.DeployedFleetMember deployed : localFM.getDeployed()) {
			if (deployed.getShip() == ship) continue;
			float threat = ShipAIUtils.countThreatInArc(deployed.getShip(), 0.0F, 360.0F, 3000.0F, true);
			if (threat > bestThreat) {
				bestThreat = threat;
				best = deployed;
			}
		}
		if (best == null) return null;
		// Already within 1500 units of that ally means no move is needed.
		if (Utils.getDistance(ship.getLocation(), best.getShip().getLocation()) < 1500.0F) {
			return null;
		}

		setMovementDest(best.getShip().getLocation());

		ManeuverChoice choice = new ManeuverChoice();
		// The destination is a new vector built from the ally's position at this moment.
		choice.maneuver = new MoveToLocationManeuver(ship, new Vector2f(best.getShip().getLocation()), context);
		choice.priority = 2.0F;
		// Records the effective target for 3 seconds alongside the move.
		ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.MANEUVER_TARGET, 3.0F, effectiveTarget);
		return choice;
	}

	public boolean isHolding() {
		return this.holding;
	}

	public void advance(float amount) {
	}

	/**
	 * A null destination clears the flag rather than storing null.
	 */
	private void setMovementDest(Vector2f destination) {
		if (destination != null)
			ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.MOVEMENT_DEST, 3.0F, destination);
		else
			ship.getAIFlags().unsetFlag(ShipwideAIFlags.AIFlags.MOVEMENT_DEST);
	}

	/**
	 * Clears the destination for AVOID tasks, for a missing target or location, and for targets
	 * within 2000 of the ship's edge. For example, a target 2100 away with a collision radius of
	 * 150 gives 1950, so the flag is cleared; movement flags are only set for far targets.
	 */
	private void updateMovementDest(CombatTask task) {
		if (task == null) return;

		if ((task.getType() == CombatTaskType.AVOID) || (task.getTarget() == null)
				|| (task.getTarget().getLocation() == null)) {
			setMovementDest(null);
			return;
		}

		Vector2f location = task.getTarget().getLocation();

		if (Misc.getDistance(location, ship.getLocation()) - ship.getCollisionRadius() < 2000.0F) {
			setMovementDest(null);
			return;
		}

		setMovementDest(location);
	}

	private ManeuverChoice chooseTaskManeuver(FleetMemberOrders orders) {
		if (orders != null) {
			updateMovementDest(orders.getTask());
		}
		Ship nearestEnemy;
		ManeuverChoice choice = new ManeuverChoice();
		// Center-to-center distance to the task target; every threshold below is measured against
		// it.
		float distance = Utils.getDistance(ship.getLocation(), orders.getTask().getTarget().getLocation());

		// Escort tasks escort the target ship within 2000 units and move toward it beyond that,
		// both at priority 2. The escort branch casts the target to a deployed fleet member.
		if ((orders.getTask().getType() == CombatTaskType.LIGHT_ESCORT)
				|| (orders.getTask().getType() == CombatTaskType.DESTROYER_ESCORT)
				|| (orders.getTask().getType() == CombatTaskType.FULL_ESCORT)) {
			if (distance < 2000.0F) {
				choice.maneuver = new EscortTargetManeuverV3(ship,
						((CombatFleetManager.DeployedFleetMember) orders.getTask().getTarget()).getShip(), this.attackModule, this.movement, this.context);
				choice.priority = 2.0F;
				return choice;
			}
			choice.maneuver = new MoveToLocationManeuver(ship, orders.getTask().getTarget().getLocation(), context);
			choice.priority = 2.0F;
			return choice;
		}

		// A far intercept target is approached directly before any threat checks run.
		if ((orders.getTask().getType() == CombatTaskType.INTERCEPT) && (distance > 2700.0F)) {
			choice.maneuver = new MoveToLocationManeuver(ship, orders.getTask().getTarget().getLocation(), context);
			choice.priority = 2.0F;
			return choice;
		}

		if (distance > 1500.0F) {
			this.pursuing = false;
		}

		boolean civilianCraft = orders.getTask().getType() == CombatTaskType.CIVILIAN_CRAFT;

		boolean aggression = true;
		CombatTask.CombatTaskType taskType = orders.getTask().getType();

		int minThreatPrimacyNearTarget = 0;

		// The starting value is always overwritten: frigates count fighters and larger near the
		// target, all other ships count destroyers and larger.
		ShipAPI.HullSize minHullSizeToConsiderNearTarget = ship.getHullSize();
		if (ship.isFrigate()) {
			minHullSizeToConsiderNearTarget = ShipAPI.HullSize.FIGHTER;
		}
		if (!ship.isFrigate()) {
			minHullSizeToConsiderNearTarget = ShipAPI.HullSize.DESTROYER;
		}
		// Max speed 120 gives 210 - 60 = 150, and any speed of 200 or more gives 110. The STRIKE
		// case below replaces this value with the fighter launch range.
		float strikeRange = 210.0F - Math.min(ship.getMaxSpeed() * 0.5F, 100.0F);
		int enemyNearTarget = ShipAIUtils.countEnemiesNear(ship,
				orders.getTask().getTarget().getLocation(), strikeRange, 1500.0F, minHullSizeToConsiderNearTarget, null);

		Vector2f driftDest = null;
		Vector2f targetLoc = orders.getTask().getTarget().getLocation();
		Ship targetEnemyShip = null;

		// The enemy ship nearest the task target, not the one nearest this ship.
		targetEnemyShip = ShipAIUtils.findNearestEnemyByOwner(ship.getOwner(), targetLoc, false);

		// closestAllyToTarget is the distance from the closest other allied ship to the target. It
		// stays at 1e10 when that ally is this ship or none exists, so the CAPTURE/ASSAULT test
		// "closestAllyToTarget >= distance" then holds.
		CombatFleetManager.DeployedFleetMember closestAlly = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner()).findClosestToLocation(targetLoc, false);
		float closestAllyToTarget;
		if ((closestAlly != null) && (closestAlly.getShip() != ship)) {
			closestAllyToTarget = Utils.getDistance(closestAlly.getLocation(), targetLoc);
		} else {
			closestAllyToTarget = 10000000000.0F;
		}
		// Left at MAX_VALUE when no enemy is found, so the "enemy farther from the target than we
		// are" tests below pass.
		float targetEnemyToTarget = Float.MAX_VALUE;

		if (targetEnemyShip != null) {
			targetEnemyToTarget = Utils.getDistance(targetEnemyShip.getLocation(), orders.getTask().getTarget().getLocation());
		}

		// Holds when the ship is within 3000 of the target and more than 300 units closer to it
		// than the nearest enemy is, and some enemy is within 3000 of the ship. Distance 1000 with
		// that enemy 1400 from the target holds, since 1400 > 1300.
		if ((taskType == CombatTaskType.DEFEND) || (taskType == CombatTaskType.CONTROL)
				|| (taskType == CombatTaskType.HARASS) || (taskType == CombatTaskType.ENGAGE)) {
			nearestEnemy = ShipAIUtils.findNearestEnemyWithin(ship, 3000.0F);
			if ((targetEnemyToTarget > distance + 300.0F)
					&& (distance < 3000.0F)
					&& (nearestEnemy != null)) {
				this.holding = true;
				return null;
			}
		}

		boolean shouldKeepCarrierAtTarget = ship.isCarrier() & !ship.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.NO_AUTO_ESCORT);

		boolean bomberWing = false;
		boolean supportForce = false;
		// Entered unless the task is a close INTERCEPT, AVOID or non-carrier STRIKE that has
		// target info. Those cases, in the else branch, return only a target ship with no maneuver
		// at priority 0.
		if (((taskType != CombatTaskType.INTERCEPT) && (taskType != CombatTaskType.AVOID)
				&& ((taskType != CombatTaskType.STRIKE) || (shouldKeepCarrierAtTarget))) || (distance >= 2700.0F) || (orders.getTask().getTargetInfo() == null)) {
			if (ship.getWing() != null) {
				bomberWing = ship.getWing().getSpec().isBomber();
				supportForce = ship.getWing().getSpec().isSupport();
			}
			// Bomber and support wings within 3000 that have target info skip the movement logic
			// and take the target ship directly, as in the else branch below.
			if (((!bomberWing) && (!supportForce)) || (distance >= 3000.0F) || (orders.getTask().getTargetInfo() == null)) {
				// decide whether to press toward the task's target or hold back
				if ((civilianCraft) || ((taskType == CombatTaskType.CARRIER_GROUP) && (distance > 1000.0F))
						|| ((taskType == CombatTaskType.STRIKE) && ((bomberWing) || (supportForce)))
						|| ((taskType == CombatTaskType.ENGAGE) && ((bomberWing) || (supportForce)))
						|| ((taskType == CombatTaskType.AVOID) && ((bomberWing) || (supportForce)))
						|| (((taskType == CombatTaskType.CAPTURE) || (taskType == CombatTaskType.ASSAULT)) && (closestAllyToTarget >= distance) &&
						(orders.getTask().getTarget().getOwner() != ship.getOwner()) && (!this.context.getThreatEvaluator().isOutnumbered()) &&
						(targetEnemyToTarget > distance + 500.0F))) {
					// Non-aggressive tasks skip the hold and press checks and fall through to the
					// per-task switch.
					aggression = false;
				}


				// Strike forces and civilian craft also back off when no threat is sensed, or when
				// outgunned but not yet under attack.
				if ((taskType == CombatTaskType.STRIKE_FORCE) || (civilianCraft)) {
					if (this.context.getThreatEvaluator().getThreatLevel() <= 0.0F) {
						aggression = false;
					} else if ((this.context.getThreatEvaluator().isOutgunned()) && (!this.context.getThreatEvaluator().isUnderAttack())) {
						aggression = false;
					}

				}

				if (aggression) {
					// When threatened, the ship holds if it is within 1500 of the target or any
					// enemy lies in the arc. Otherwise it presses to the target at priority 3,
					// above the priority-1 moves in the switch.
					if ((this.context.getThreatEvaluator().isUnderAttack())
							|| ((!this.context.getThreatEvaluator().isStandingDown())
							&& (this.context.getThreatEvaluator().getPrimaryThreat() != null)) || ((this.context.getThreatEvaluator().isOutnumbered()) && (enemyNearTarget > 0))) {
						// This arc shrinks with distance: distance 1000 gives 90 + 2000*0.01 = 110,
						// and 3000 or more gives 90.
						float arcBehind = 90.0F + Math.max(0.0F, 3000.0F - distance) * 0.01F;
						int behindCount = ShipAIUtils.countEnemiesNear(ship, targetLoc, arcBehind, distance + 1000.0F, minHullSizeToConsiderNearTarget, null);

						int dead_ahead_count = ShipAIUtils.countEnemiesNear(ship, targetLoc, 45.0F, distance + 1000.0F, minHullSizeToConsiderNearTarget, null);
						if ((distance < 1500.0F) || (behindCount > 0)) {
							this.holding = true;
							return null;
						}
						choice.maneuver = new MoveToLocationManeuver(ship, orders.getTask().getTarget().getLocation(), context);
						choice.priority = 3.0F;
						return choice;
					}

					// The max target range is raised to 3000 even when no enemy is found; an enemy
					// within 3000 makes the ship hold.
					if (distance < 2000.0F) {
						nearestEnemy = ShipAIUtils.findNearestEnemyWithin(ship, 3000.0F);
						this.context.setMaxTargetRange(3000.0F);
						if (nearestEnemy != null) {
							this.holding = true;
							return null;
						}
					}
				}
			} else {
				choice.targetShip = orders.getTask().getTargetInfo().getShip();
				choice.maneuver = null;
				choice.priority = 0.0F;
				return choice;
			}
		} else {
			choice.targetShip = orders.getTask().getTargetInfo().getShip();
			choice.maneuver = null;
			choice.priority = 0.0F;
			return choice;
		}

		switch (taskType) {
			// Non-carrier STRIKE gets no maneuver here and ends as null below.
			case STRIKE:
				// carriers stay just inside fighter launch range of the target
				if (shouldKeepCarrierAtTarget) {
					strikeRange = ShipAIUtils.getFighterLaunchRange(ship, null);

					// While MAINTAINING_STRIKE_RANGE is set the margin widens to 600, giving
					// hysteresis. With a launch range of 3000, the ship moves once beyond 2800 and
					// then keeps closing to 2400 until the 5 to 10 second flag expires.
					float rangeMargin = 200.0F;

					boolean maintainingStrike = this.context.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.MAINTAINING_STRIKE_RANGE);
					if (maintainingStrike) {
						rangeMargin = 600.0F;
					}
					if (distance > strikeRange - rangeMargin) {
						if (!maintainingStrike) {
							this.context.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.MAINTAINING_STRIKE_RANGE, 5.0F + (float) Math.random() * 5.0F);
						}

						// Unit vector from the target toward the ship, scaled and added to the
						// target, gives a standoff point on the ship's side of the target.
						Vector2f dir = Utils.normalise(Utils.subtract(ship.getLocation(), targetLoc));
						dir.scale(strikeRange - rangeMargin);
						Vector2f.add(dir, targetLoc, dir);
						choice.maneuver = new MoveToLocationManeuver(ship, dir, context);
						choice.priority = 1.0F;
					}
				}
				break;
			case ENGAGE:
			case AVOID:
			case INTERCEPT:
				// Bomber and support wings with target info receive a target ship instead of a
				// move. Everyone else moves to the target at priority 1.
				if (((bomberWing) || (supportForce)) && (orders.getTask().getTargetInfo() != null)) {
					choice.targetShip = orders.getTask().getTargetInfo().getShipIfShip();
				} else {
					choice.maneuver = new MoveToLocationManeuver(ship, orders.getTask().getTarget().getLocation(), context);
					choice.priority = 1.0F;
				}
				break;
			case RECON:
			case STRIKE_FORCE:
			case RALLY_FIGHTERS:
			case CARRIER_GROUP:
			case CAPTURE:
			case CONTROL:
			case PATROL:
			case ASSAULT:
			case DEFEND:
			case RALLY_TASK_FORCE:
			// Every remaining listed task type moves straight to the target at priority 1.
			case CIVILIAN_CRAFT:
			case HARASS:
				Vector2f rangeUnit = null;
				choice.maneuver = new MoveToLocationManeuver(ship, orders.getTask().getTarget().getLocation(), context);
				choice.priority = 1.0F;
		}
		// Returns null rather than an empty choice when neither a maneuver nor a target was set.
		if ((choice.targetShip == null) && (choice.maneuver == null)) {
			return null;
		}

		return choice;
	}

	/**
	 * A ship counts as active only when it is non-null, not a hulk, and present in the engine's
	 * current ship list.
	 */
	public static boolean isActiveShip(Ship ship) {
		List<Ship> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		if ((ship == null) || (ship.isHulk()) || (!ships.contains(ship))) {
			return false;
		}
		return true;
	}

	/**
	 * Priority values set in this class range from 0 to 3. A null maneuver with targetShip set
	 * means only a target is being assigned.
	 */
	public class ManeuverChoice {

		Maneuver maneuver;
		float priority;
		Ship targetShip;

		public ManeuverChoice() {
		}
	}
}
