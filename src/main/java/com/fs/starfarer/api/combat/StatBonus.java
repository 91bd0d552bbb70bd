package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Modifiers on a value that is given only when the bonus is applied (a hull's armour rating, its
 * hull points). Each modifier is kept by the id of its source.
 */
public class StatBonus {

	private Map<String, Float> percent = new LinkedHashMap<String, Float>();

	public void modifyPercent(String source, float value) {
		percent.put(source, value);
	}

	/** base * (1 + percent / 100). */
	public float computeEffective(float baseValue) {
		float p = 0f;
		for (float v : percent.values()) p += v;
		return baseValue * (1f + p / 100f);
	}
}
