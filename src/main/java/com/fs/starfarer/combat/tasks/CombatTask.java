package com.fs.starfarer.combat.tasks;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;

import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.assignment.TaskAssigner;

/**
 * A task a side's task manager staffs: a type, a target, how much combat weight it needs
 * (required, never below minimum) and how much its members bring (filled).
 */
public class CombatTask implements CombatFleetManagerAPI.AssignmentInfo {

	/** Versatility worth: what taking the task uses up of a member's versatility. */
	public static enum CombatTaskType {
		AVOID(0),
		LIGHT_ESCORT(1),
		DESTROYER_ESCORT(1),
		FULL_ESCORT(2),
		INTERCEPT(1),
		CIVILIAN_CRAFT(0),
		DEFEND(2),
		CONTROL(2),
		CAPTURE(2),
		HARASS(1),
		ENGAGE(1),
		STRIKE(1),
		CARRIER_GROUP(1),
		ASSAULT(2),
		STRIKE_FORCE(1),
		RECON(1),
		RALLY_FIGHTERS(0),
		PATROL(1),
		RALLY_TASK_FORCE(0);

		private int versatilityWorth;

		private CombatTaskType(int versatilityWorth) {
			this.versatilityWorth = versatilityWorth;
		}

		public int getVersatilityWorth() {
			return versatilityWorth;
		}
	}

	/** What a task can be aimed at: a deployed member, an objective or a waypoint. */
	public static interface TaskTarget {
		Vector2f getLocation();
		int getOwner();
	}

	/** The ship behind a task's target, when the target is a deployed member. */
	public class TargetInfo {
		/** The target's ship, or null when the target is not a ship. */
		public Ship getShipIfShip() {
			return target instanceof DeployedFleetMember ? ((DeployedFleetMember) target).getShip() : null;
		}

		public Ship getShip() {
			return getShipIfShip();
		}
	}

	private CombatTaskType type;
	private TaskTarget target;
	private float required;
	private float minimum;
	private float filled;
	private DeployedFleetMember assigned;
	private TargetInfo targetInfo = new TargetInfo();

	public CombatTask(CombatTaskType type, TaskTarget target, float required, float minimum) {
		this.type = type;
		this.target = target;
		this.required = required;
		this.minimum = minimum;
		// an escort task escorts its target
		if (TaskAssigner.isEscortTask(this) && target instanceof DeployedFleetMember) assigned = (DeployedFleetMember) target;
	}

	public CombatTaskType getType() {
		return type;
	}

	public TaskTarget getTarget() {
		return target;
	}

	public TargetInfo getTargetInfo() {
		return targetInfo;
	}

	public float getRequired() {
		return required;
	}

	public void setRequired(float required) {
		this.required = required;
	}

	public float getMinimum() {
		return minimum;
	}

	public float getFilled() {
		return filled;
	}

	public void setFilled(float filled) {
		this.filled = filled;
	}

	/** The member an escort task escorts, or null. */
	public DeployedFleetMember getAssigned() {
		return assigned;
	}

	/** The deployed members, of either side, whose orders are to carry out this task. */
	public List<DeployedFleetMember> getAssignedMembers() {
		List<DeployedFleetMember> result = new ArrayList<DeployedFleetMember>();
		CombatEngine engine = CombatEngine.getInstance();
		for (int owner = CombatEngine.PLAYER; owner <= CombatEngine.ENEMY; owner++) {
			CombatFleetManager fm = engine.getFleetManager(owner);
			for (DeployedFleetMember d : fm.getDeployed()) {
				if (fm.getTaskManager(d.isAlly()).getOrdersForFleetMember(d).getTask() == this) result.add(d);
			}
		}
		return result;
	}
}
