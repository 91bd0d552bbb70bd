package com.fs.starfarer.api.combat;

import com.fs.starfarer.combat.tasks.CombatTask;

/** A side's fleet in combat, as outside code sees it. */
public interface CombatFleetManagerAPI {

	/** What a member is assigned to do: a task type and the task's target. */
	public static interface AssignmentInfo {
		CombatTask.CombatTaskType getType();

		CombatTask.TaskTarget getTarget();
	}
}
