package com.fs.starfarer.combat.tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.assignment.TaskAssigner;
import com.fs.starfarer.prototype.Utils;

/**
 * A side's tasks and the orders of its members. Each frame the assigner re-staffs the tasks'
 * requirements, then each task's filled weight is summed from the members carrying it out, and
 * members without orders take the first short task they can.
 */
public class CombatTaskManager {

	private CombatFleetManager fleetManager;
	private boolean ally;
	private List<CombatTask> tasks = new ArrayList<CombatTask>();
	private Map<DeployedFleetMember, FleetMemberOrders> orders = new HashMap<DeployedFleetMember, FleetMemberOrders>();
	private TaskAssigner assigner = new TaskAssigner(this);

	public CombatTaskManager(CombatFleetManager fleetManager, boolean ally) {
		this.fleetManager = fleetManager;
		this.ally = ally;
	}

	public void advance(float amount) {
		assigner.update(amount);
		for (CombatTask task : tasks) {
			float filled = 0f;
			for (Map.Entry<DeployedFleetMember, FleetMemberOrders> e : orders.entrySet()) {
				if (e.getValue().getTask() == task) filled += getWeightForTask(e.getKey());
			}
			task.setFilled(filled);
		}
		for (DeployedFleetMember member : fleetManager.getDeployed()) {
			if (member.isAlly() != ally || member.getShip().isHulk()) continue;
			FleetMemberOrders o = getOrdersForFleetMember(member);
			if (o.getOrderType() != FleetMemberOrders.OrderType.NO_ORDERS) continue;
			for (CombatTask task : tasks) {
				if (task.getFilled() >= task.getRequired()) continue;
				if (!assigner.canTakeTask(member, task, task.getFilled())) continue;
				o.set(FleetMemberOrders.OrderType.CARRY_OUT_COMBAT_TASK, task);
				task.setFilled(task.getFilled() + getWeightForTask(member));
				break;
			}
		}
	}

	public CombatTask createTask(CombatTask.CombatTaskType type, CombatTask.TaskTarget target, float required, float minimum) {
		CombatTask task = new CombatTask(type, target, required, minimum);
		tasks.add(task);
		return task;
	}

	public List<CombatTask> getAllTasks() {
		return tasks;
	}

	public int getOwner() {
		return fleetManager.getOwner();
	}

	/** True when the side throws everything at the enemy; no order here calls for that. */
	public boolean isFullAssault() {
		return false;
	}

	public TaskAssigner getAssigner() {
		return assigner;
	}

	/** The member's orders, created as NO_ORDERS on first ask; never null. */
	public FleetMemberOrders getOrdersForFleetMember(DeployedFleetMember member) {
		FleetMemberOrders o = orders.get(member);
		if (o == null) {
			o = new FleetMemberOrders();
			orders.put(member, o);
		}
		return o;
	}

	/** The task the ship's orders give it, or null. */
	public CombatTask getAssignmentFor(Ship ship) {
		DeployedFleetMember member = fleetManager.getDeployedFleetMember(ship);
		return member == null ? null : getOrdersForFleetMember(member).getTask();
	}

	/** The task aimed at the member, or null. */
	public CombatTask getTaskForTarget(DeployedFleetMember member) {
		for (CombatTask task : tasks) {
			if (task.getTarget() == member) return task;
		}
		return null;
	}

	/** Seconds the member needs to reach the target at its top speed. */
	public static float computeEta(DeployedFleetMember member, CombatTask.TaskTarget target) {
		float speed = Math.max(1f, member.getShip().getMaxSpeed());
		return Utils.getDistance(member.getLocation(), target.getLocation()) / speed;
	}

	/** The member's combat weight: its hull's fleet points times its hull level (0 for a hulk). */
	public static float getWeightForTask(DeployedFleetMember member) {
		if (member.getShip().isHulk()) return 0f;
		return member.getMember().getHullSpec().getFleetPoints() * member.getShip().getHullLevel();
	}
}
