/*
 * Scales the crew each CONTROL and CAPTURE task asks for to the opposing strength near it, and
 * decides whether a deployed member may take a given task. update() sums the weight of opposing
 * members within 3000 of each such task and raises the task's required value to match. Each task's
 * added amount is stored per task so the next update can remove it before working out a new one.
 * deployedTrackers lets a member stay counted for a while after fog of war hides it. canTakeTask()
 * and the has* helpers read the same task manager's task list.
 */
package com.fs.starfarer.combat.tasks.assignment;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.fog.FogOfWar;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.combat.tasks.FleetMemberOrders;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskAssigner {
	private CombatTaskManager taskManager;

	private static class DeployedTracker {
		CombatFleetManager.DeployedFleetMember member;
		float age;

		public DeployedTracker(CombatFleetManager.DeployedFleetMember member) {
			this.member = member;
		}
	}

	private static class TaskTracker {
		CombatTask task;
		float allocation;

		public TaskTracker(CombatTask task) {
			this.task = task;
		}
	}

	/**
	 * One entry per CONTROL or CAPTURE task, holding the amount last added on top of that task's
	 * base required value.
	 */
	private List<TaskTracker> taskTrackers = new ArrayList<>();
	/**
	 * Opposing members seen within 3000 of a tracked task; while listed they are still counted
	 * when fog hides them.
	 */
	private List<DeployedTracker> deployedTrackers = new ArrayList<>();

	public TaskAssigner(CombatTaskManager taskManager) {
		this.taskManager = taskManager;
	}

	public void update(float elapsed) {
		// Drop trackers of members that have not been seen near a task for a while.
		Iterator<DeployedTracker> iter = deployedTrackers.iterator();
		while (iter.hasNext()) {
			DeployedTracker tracker = iter.next();
			tracker.age += elapsed;
			// Age goes back to 0 each time the member is within range of a task, so it drops out
			// after more than 15 of elapsed time away; e.g. age 14 plus elapsed 2 gives 16 and
			// removes it.
			if (tracker.age > 15) {
				iter.remove();
			}
		}

		for (CombatTask task : taskManager.getAllTasks()) {
			if (task.getType() == CombatTask.CombatTaskType.CONTROL ||
					task.getType() == CombatTask.CombatTaskType.CAPTURE) {
				TaskTracker taskTracker = findTaskTracker(task);
				if (taskTracker == null) {
					taskTracker = new TaskTracker(task);
					taskTrackers.add(taskTracker);
				}

				// The opposing side starts as the player's managers and switches to the enemy's
				// when the player manager has this assigner's owner.
				CombatFleetManager enemyFleetManager = CombatEngine.getInstance().getPlayerFleetManager();
				CombatTaskManager enemyTaskManager = CombatEngine.getInstance().getPlayerTaskManager();
				if (enemyFleetManager.getOwner() == taskManager.getOwner()) {
					enemyFleetManager = CombatEngine.getInstance().getEnemyFleetManager();
					enemyTaskManager = CombatEngine.getInstance().getEnemyTaskManager();
				}

				float totalWeight = 0;

				// Visibility is judged from this assigner's own side.
				FogOfWar fow = CombatEngine.getInstance().getFogOfWar(taskManager.getOwner());
				for (CombatFleetManager.DeployedFleetMember deployed : enemyFleetManager.getDeployed()) {
					DeployedTracker deployedTracker = findTracker(deployed);
					// Skip members that are not visible, unless they were recently seen near a task
					if (!fow.isVisible(deployed.getLocation()) && deployedTracker == null) continue;
					float dist = Utils.getDistance(task.getTarget().getLocation(), deployed.getLocation());
					CombatTaskManager.computeEta(deployed, task.getTarget());
					enemyTaskManager.getOrdersForFleetMember(deployed);

					// Only members inside 3000 add weight and refresh their tracker; a tracked
					// member outside the radius still ages toward removal.
					if (dist < 3000) {
						if (deployedTracker != null) {
							deployedTracker.age = 0;
						} else {
							DeployedTracker newTracker = new DeployedTracker(deployed);
							deployedTrackers.add(newTracker);
						}		

						totalWeight += CombatTaskManager.getWeightForTask(deployed);
					}
				}

				// Restore the base requirement, then raise it by the nearby opposing weight beyond it.
				float allocation = Math.max(0, totalWeight - task.getRequired() + taskTracker.allocation);
				// The allocation line reads required while it still holds the old allocation, so
				// it must run before this restore. E.g. base 5, old allocation 2, required 7,
				// weight 10: allocation is 10-7+2=5, required becomes 5 then 10. With weight 3 the
				// allocation is 0 and required stays 5. Leaving the minimum clamp aside, required
				// ends as the larger of base and nearby weight.
				task.setRequired(Math.max(task.getMinimum(), task.getRequired() - taskTracker.allocation));
				taskTracker.allocation = allocation;
				// Required ends as the base requirement plus the new allocation.
				task.setRequired(task.getRequired() + taskTracker.allocation);
			}
		}
	}

	/**
	 * Linear search by identity; returns null when the member is not tracked.
	 */
	private DeployedTracker findTracker(CombatFleetManager.DeployedFleetMember deployed) {
		DeployedTracker tracker = null;
		for (DeployedTracker t : deployedTrackers) {
			if (deployed == t.member) {
				tracker = t;
				break;
			}
		}
		return tracker;
	}

	/**
	 * Linear search by identity; returns null for a task not yet tracked.
	 */
	private TaskTracker findTaskTracker(CombatTask task) {
		TaskTracker tt = null;
		for (TaskTracker t : taskTrackers) {
			if (task == t.task) {
				tt = t;
				break;
			}
		}
		return tt;
	}

	/**
	 * True only for the three escort types; a null task counts as not an escort.
	 */
	public static boolean isEscortTask(CombatTask task) {
		if (task == null) return false;
		CombatTask.CombatTaskType type = task.getType();
		return !(type != CombatTask.CombatTaskType.LIGHT_ESCORT &&
				type != CombatTask.CombatTaskType.DESTROYER_ESCORT &&
				type != CombatTask.CombatTaskType.FULL_ESCORT);
	}

	/**
	 * Station modules, the member a task already names as assigned, and escort targets asking for
	 * escort tasks are turned away first. Members held on rally or strike work are then limited to
	 * that task type. The rest are decided by task type. totalContribution is not read.
	 */
	public boolean canTakeTask(CombatFleetManager.DeployedFleetMember deployed, CombatTask task, float totalContribution) {
		FleetMember member = deployed.getMember();

		if (deployed.isStationModule()) return false;

		// Ships already assigned to this task will not claim it again.
		if (task.getAssigned() == deployed) {
			return false;
		}

		// A ship that is itself the target of an escort task will not take an escort task.
		if (isEscortTask(taskManager.getTaskForTarget(deployed)) && isEscortTask(task)) return false;

		HullSpec hullSpec = deployed.getMember().getHullSpec();
		deployed.getShip().getStats();
		ShipAPI.HullSize hullSize = hullSpec.getHullSize();
		boolean isCombat = member.getVariant().isCombat();
		boolean isCivilian = member.getVariant().isCivilian();
		boolean isCarrier = member.getVariant().isCarrier();
		boolean isBomber = deployed.isFighterWing() && deployed.getWingIfFighter().getSpec().isBomber();
		boolean isInterceptor = deployed.isFighterWing() && deployed.getWingIfFighter().getSpec().isInterceptor();
		boolean isFighter = deployed.isFighterWing() && deployed.getWingIfFighter().getSpec().isRegularFighter() ||
				(deployed.isFighterWing() && deployed.getWingIfFighter().getSpec().isAssault());

		boolean isSupport = deployed.isFighterWing() && deployed.getWingIfFighter().getSpec().isSupport();
		// Combat variants qualify, as does anything neither civilian nor carrier; bomber wings
		// never do.
		boolean isCombatCapable = (isCombat || (!isCivilian && !isCarrier)) && !isBomber;

		ShipAPI.HullSize assignedHullSize = null;

		float threat = FleetMemberHelper.getThreat(deployed);
		float taskAssignedThreat = 0;
		if (task.getAssigned() != null) {
			CombatFleetManager.DeployedFleetMember assigned = task.getAssigned();
			assignedHullSize = assigned.getMember().getHullSpec().getHullSize();
			taskAssignedThreat = FleetMemberHelper.getThreat(assigned);
		}
		// Needs an escorted ship. The candidate qualifies if it is below capital size while
		// escorting a capital, or its hull size is no larger. This relies on the declaration order
		// of HullSize.
		boolean escortMatchesHullSize = assignedHullSize != null &&
				((hullSize.ordinal() < ShipAPI.HullSize.CAPITAL_SHIP.ordinal() &&
						assignedHullSize == ShipAPI.HullSize.CAPITAL_SHIP) ||
						hullSize.ordinal() <= assignedHullSize.ordinal());
		// A candidate of at least the escorted hull size is also refused when its threat is more
		// than 25 below the escorted ship's; e.g. two cruisers with threats 70 and 100 fail
		// because 70 < 75.
		if (assignedHullSize != null) {
			escortMatchesHullSize &= !(!(threat >= taskAssignedThreat - 25) &&
					hullSize.ordinal() >= assignedHullSize.ordinal());
		}
		escortMatchesHullSize &= deployed != task.getAssigned();

		boolean hasUnfilledStrikeForce = hasUnfilledStrikeForce();
		boolean noUnfilledAssault = !hasUnfilledTask(CombatTask.CombatTaskType.ASSAULT);
		boolean noUnfilledDefend = !hasUnfilledTask(CombatTask.CombatTaskType.DEFEND);
		boolean noUnfilledCarrierGroup = !hasUnfilledTask(CombatTask.CombatTaskType.CARRIER_GROUP);

		// Current orders from the member's own side and ally group; may be null, which rules out
		// the order-based cases below.
		FleetMemberOrders orders = CombatEngine.getInstance().getFleetManager(deployed.getOwner()).
				getTaskManager(deployed.isAlly()).getOrdersForFleetMember(deployed);

		boolean hasStrikeForce = hasTaskOfType(CombatTask.CombatTaskType.STRIKE_FORCE);
		boolean hasRally = hasTaskOfType(CombatTask.CombatTaskType.RALLY_FIGHTERS);

		// Rally applies to a retreating member, or to an unlocked one already carrying out a
		// RALLY_FIGHTERS task, and only if such a task exists.
		boolean canRally = (FleetMemberHelper.isRetreating(deployed) ||
				(!FleetMemberHelper.isLocked(deployed) &&
						orders != null && orders.getOrderType() == FleetMemberOrders.OrderType.CARRY_OUT_COMBAT_TASK &&
						orders.getTask().getType() == CombatTask.CombatTaskType.RALLY_FIGHTERS)) & hasRally;
		// Same test for STRIKE_FORCE, further limited to bomber or support wings.
		boolean canStrike = (FleetMemberHelper.isRetreating(deployed) ||
				(!FleetMemberHelper.isLocked(deployed) &&
						orders != null && orders.getOrderType() == FleetMemberOrders.OrderType.CARRY_OUT_COMBAT_TASK &&
						orders.getTask().getType() == CombatTask.CombatTaskType.STRIKE_FORCE)) &
				(isBomber || isSupport) & hasStrikeForce;

		// When both apply, strike wins over rally.
		if (canStrike) {
			canRally = false;
		}

		boolean isEscortTask = orders != null && orders.getTask() != null &&
				(orders.getTask().getType() == CombatTask.CombatTaskType.LIGHT_ESCORT ||
						orders.getTask().getType() == CombatTask.CombatTaskType.DESTROYER_ESCORT ||
						orders.getTask().getType() == CombatTask.CombatTaskType.FULL_ESCORT);
		// Members currently ordered to escort are released from both limits.
		if (isEscortTask) {
			canRally = false;
			canStrike = false;
		}

		// A member held on rally or strike is only offered that same task type.
		if (canRally && task.getType() != CombatTask.CombatTaskType.RALLY_FIGHTERS) {
			return false;
		} else if (canStrike && task.getType() != CombatTask.CombatTaskType.STRIKE_FORCE) {
			return false;
		}

		switch (task.getType()) {
			case RECON:
				return member.isFighterWing() || member.isFrigate();
			case RALLY_FIGHTERS:
				// Bombers and support wings join rallies only when no strike force is short of
				// members.
				return deployed.isFighterWing() && canRally && !canStrike && ((!isBomber && !isSupport) || !hasUnfilledStrikeForce);
			case CARRIER_GROUP:
				return isCarrier;
			case STRIKE:
				// Reads the carrier flag from the live ship, not from the variant.
				return deployed.getShip().isCarrier();
			case PATROL:
				return isCombatCapable;
			case CAPTURE: {
				// Distance from the member to the capture target, used by the 2000 cut-offs below.
				float dist = Utils.getDistance(task.getTarget().getLocation(), deployed.getLocation());
				if (isCivilian && hasUnfilledTask(CombatTask.CombatTaskType.CIVILIAN_CRAFT) &&
						dist > 2000) {
					return false;
				}
				if (isCarrier && noUnfilledCarrierGroup) {
					return false;
				}
				// Capitals farther than 2000 are refused if either ASSAULT or DEFEND has no
				// unfilled task.
				if (member.isCapital() && (noUnfilledAssault || noUnfilledDefend) && dist > 2000) {
					return false;
				}
				return true;
			}
			case HARASS:
				return isCombatCapable && member.isFrigate() && !member.isFighterWing();
			case ASSAULT:
				return isCombatCapable || isCarrier;
			case CONTROL:
				return isCombatCapable || isCarrier;
			case CIVILIAN_CRAFT:
				return isCivilian;
			case INTERCEPT:
				return isCombatCapable;
			case DEFEND:
				return isCombatCapable || isCarrier;
			case LIGHT_ESCORT:
				return isCombatCapable && escortMatchesHullSize;
			case DESTROYER_ESCORT:
				return isCombatCapable && escortMatchesHullSize;
			case FULL_ESCORT:
				return isCombatCapable && escortMatchesHullSize;
			// Rally task force and avoid tasks are never taken through this check.
			case RALLY_TASK_FORCE:
				return false;
			case ENGAGE:
				return isCombatCapable;
			case AVOID:
				return false;
		}
		// Task types not listed in the switch are accepted.
		return true;
	}

	/**
	 * True when any task of the type has filled below required.
	 */
	public boolean hasUnfilledTask(CombatTask.CombatTaskType type) {
		for (CombatTask task : taskManager.getAllTasks()) {
			if (task.getType() == type &&
					task.getFilled() < task.getRequired()) return true;
		}

		return false;
	}

	public boolean hasTaskOfType(CombatTask.CombatTaskType type) {
		for (CombatTask task : taskManager.getAllTasks()) {
			if (task.getType() == type) return true;
		}

		return false;
	}

	/**
	 * Same test fixed to STRIKE tasks.
	 */
	public boolean hasUnfilledStrike() {
		for (CombatTask task : taskManager.getAllTasks()) {
			if (task.getType() == CombatTask.CombatTaskType.STRIKE &&
					task.getFilled() < task.getRequired()) return true;
		}

		return false;
    }

	/**
	 * Same test fixed to STRIKE_FORCE tasks; canTakeTask uses it to keep bombers and support wings
	 * out of rallies.
	 */
	public boolean hasUnfilledStrikeForce() {
		for (CombatTask task : taskManager.getAllTasks()) {
			if (task.getType() == CombatTask.CombatTaskType.STRIKE_FORCE &&
					task.getFilled() < task.getRequired()) return true;
		}

		return false;
	}
}
