/*
 * Holds one deployed fleet member's overall rating, a versatility budget and one suitability entry
 * per combat task type. Equality and hashing both rely only on the owner's identity, so two
 * ratings for the same owner match in sets and maps even when their scores differ. Cloning gives
 * the copy its own map with cloned entries, so it can be changed without touching the original.
 */
package com.fs.starfarer.combat.tasks.assignment;

import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.tasks.CombatTask;

import java.util.HashMap;
import java.util.Map;

public class FleetMemberRating implements Cloneable {
	private CombatFleetManager.DeployedFleetMember owner;
	private float rating;
	private int versatility;
	private Map<CombatTask.CombatTaskType, TaskSuitability> descriptions = new HashMap<CombatTask.CombatTaskType, TaskSuitability>();

	@Override
	public boolean equals(Object obj) {
		// Compares owners by reference, which matches the identityHashCode used for hashing.
		if (obj instanceof FleetMemberRating && this.owner == ((FleetMemberRating)obj).owner)
			return true;
		else
			return false;
	}
	
	@Override
	public int hashCode() {
		return System.identityHashCode(owner);
	}
	
	public FleetMemberRating (CombatFleetManager.DeployedFleetMember owner) {
		this.owner = owner;
	}
	
	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public int getVersatility() {
		return versatility;
	}

	public void setVersatility(int versatility) {
		this.versatility = versatility;
	}
	
	public TaskSuitability getDescription(CombatTask.CombatTaskType taskType) {
		return descriptions.get(taskType);
	}
	
	public boolean hasDescriptionFor(CombatTask task) {
		// A task type that is mapped to null counts as having no description.
		if (descriptions.get(task.getType()) != null)
			return true;
		else
			return false;
	}
	
	public void setDescription(CombatTask.CombatTaskType taskType, TaskSuitability description) {
		descriptions.put(taskType, description);
	}
	
	public CombatFleetManager.DeployedFleetMember getOwner() {
		return owner;
	}
	
	public FleetMemberRating clone() {
		try {
			FleetMemberRating clone = (FleetMemberRating) super.clone();
			// super.clone would leave both objects sharing one map, so the copy gets a new map
			// filled with cloned entries; null entries stay null.
			clone.descriptions = new HashMap<CombatTask.CombatTaskType, TaskSuitability>();
			for (CombatTask.CombatTaskType key : this.descriptions.keySet()) {
				TaskSuitability desc = this.descriptions.get(key);
				clone.descriptions.put(key, desc == null ? null : desc.clone());
			}
			
			return clone;
		} catch (CloneNotSupportedException e) { return null; }
	}
	
	// Only reduced while some versatility is left; may drop below zero.
	public void consumeVersatility(CombatTask.CombatTaskType taskType) {
		// Example: versatility 1 and a task worth 3 leave -2, and later calls change nothing.
		if (versatility > 0)
			versatility -= taskType.getVersatilityWorth();
	}
	
	public String toString() {
		String string = String.format("%s\n通用性: %d\n评价: %f\n", owner.toString(), versatility, rating);
		// Null entries are skipped; each other entry adds one line with its name, suitability and
		// rating.
		for (TaskSuitability desc : descriptions.values())
			if (desc != null) string += String.format("%s - 适用性: %f, 评价: %f\n", desc.getName(), desc.getSuitability(), desc.getRating());
		return string;
	}
}
