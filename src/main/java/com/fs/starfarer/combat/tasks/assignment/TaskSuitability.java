package com.fs.starfarer.combat.tasks.assignment;

/** How well a member suits one task type, and the rating that gives it there. */
public class TaskSuitability implements Cloneable {
	private String name;
	private float suitability;
	private float rating;

	public TaskSuitability(String name, float suitability, float rating) {
		this.name = name;
		this.suitability = suitability;
		this.rating = rating;
	}

	public String getName() {
		return name;
	}

	public float getSuitability() {
		return suitability;
	}

	public float getRating() {
		return rating;
	}

	@Override
	public TaskSuitability clone() {
		try {
			return (TaskSuitability) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
