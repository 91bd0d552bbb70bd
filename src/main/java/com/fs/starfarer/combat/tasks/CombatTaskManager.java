package com.fs.starfarer.combat.tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.ai.ShipCombatAI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.combat.tasks.assignment.FleetMemberRating;
import com.fs.starfarer.combat.tasks.assignment.TaskAssigner;
import com.fs.starfarer.combat.tasks.assignment.TaskSuitability;
import com.fs.starfarer.combat.tasks.assignment.WeaponWeighting;
import com.fs.starfarer.prototype.Utils;

/**
 * A side's tasks and the orders of its members. Each frame a task whose target ship is destroyed
 * ends and frees its members, the assigner re-staffs the tasks' requirements, then each task's
 * filled weight is summed from the members carrying it out, and each short task goes to the
 * best-rated member without orders that can take it.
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
		tasks.removeIf(task -> task.getTargetInfo().getShipIfShip() != null && !ShipCombatAI.isActiveShip(task.getTargetInfo().getShipIfShip()));
		for (FleetMemberOrders o : orders.values()) {
			if (o.getTask() != null && !tasks.contains(o.getTask())) o.set(FleetMemberOrders.OrderType.NO_ORDERS, null);
		}
		assigner.update(amount);
		for (CombatTask task : tasks) {
			float filled = 0f;
			for (Map.Entry<DeployedFleetMember, FleetMemberOrders> e : orders.entrySet()) {
				if (e.getValue().getTask() == task) filled += getWeightForTask(e.getKey());
			}
			task.setFilled(filled);
		}
		List<FleetMemberRating> free = new ArrayList<FleetMemberRating>();
		for (DeployedFleetMember member : fleetManager.getDeployed()) {
			if (member.isAlly() != ally || member.getShip().isHulk()) continue;
			if (getOrdersForFleetMember(member).getOrderType() == FleetMemberOrders.OrderType.NO_ORDERS) free.add(rate(member));
		}
		for (CombatTask task : tasks) {
			FleetMemberRating best = null;
			for (FleetMemberRating r : free) {
				if (task.getFilled() >= task.getRequired() || !assigner.canTakeTask(r.getOwner(), task, task.getFilled())) continue;
				if (best == null || r.getDescription(task.getType()).getRating() > best.getDescription(task.getType()).getRating()) best = r;
			}
			if (best == null) continue;
			getOrdersForFleetMember(best.getOwner()).set(FleetMemberOrders.OrderType.CARRY_OUT_COMBAT_TASK, task);
			task.setFilled(task.getFilled() + getWeightForTask(best.getOwner()));
			best.consumeVersatility(task.getType());
			free.remove(best);
		}
	}

	/**
	 * The member's rating is its combat weight. For each task type its suitability is its weapons'
	 * mean weight under the type's weighting, and its rating there that times its combat weight;
	 * its versatility is the number of task types it suits at all.
	 */
	private FleetMemberRating rate(DeployedFleetMember member) {
		FleetMemberRating r = new FleetMemberRating(member);
		r.setRating(getWeightForTask(member));
		List<WeaponAPI> weapons = member.getShip().getAllWeapons();
		for (CombatTask.CombatTaskType type : CombatTask.CombatTaskType.values()) {
			WeaponWeighting weighting = getWeighting(type);
			float sum = 0f;
			for (WeaponAPI w : weapons) sum += weighting.getWeight((Weapon) w);
			float suitability = sum / Math.max(1, weapons.size());
			r.setDescription(type, new TaskSuitability(type.name(), suitability, suitability * r.getRating()));
			if (suitability > 0) r.setVersatility(r.getVersatility() + 1);
		}
		return r;
	}

	/** The weighting a task type calls for in its members' weapons. */
	private static WeaponWeighting getWeighting(CombatTask.CombatTaskType type) {
		switch (type) {
			case STRIKE: case STRIKE_FORCE: return new WeaponWeighting.StrikeWeight();
			case LIGHT_ESCORT: case DESTROYER_ESCORT: case FULL_ESCORT: case DEFEND: return new WeaponWeighting.PointDefenseWeight();
			case INTERCEPT: case HARASS: return new WeaponWeighting.FrigateWeight();
			case CONTROL: case CAPTURE: case ASSAULT: return new WeaponWeighting.RangeScaledWeight();
			default: return new WeaponWeighting.DefaultWeight();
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
