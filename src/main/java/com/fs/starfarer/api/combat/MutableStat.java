package com.fs.starfarer.api.combat;

/** A value with a base of its own and modifiers on it (see StatBonus). */
public class MutableStat extends StatBonus {

	private float baseValue;

	public MutableStat(float baseValue) {
		this.baseValue = baseValue;
	}

	public float getModifiedValue() {
		return computeEffective(baseValue);
	}
}
