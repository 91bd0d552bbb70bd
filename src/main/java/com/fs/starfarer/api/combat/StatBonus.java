package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Modifiers on a value that is given only when the bonus is applied (a hull's armour rating, its
 * hull points). Each modifier is kept by the id of its source, so the source can take it back.
 */
public class StatBonus {

	private Map<String, Float> flat = new LinkedHashMap<String, Float>();
	private Map<String, Float> percent = new LinkedHashMap<String, Float>();
	private Map<String, Float> mult = new LinkedHashMap<String, Float>();

	public void modifyFlat(String source, float value) {
		flat.put(source, value);
	}

	public void modifyPercent(String source, float value) {
		percent.put(source, value);
	}

	public void modifyMult(String source, float value) {
		mult.put(source, value);
	}

	public void unmodify(String source) {
		flat.remove(source);
		percent.remove(source);
		mult.remove(source);
	}

	/** (base + flat) * (1 + percent / 100) * each mult. */
	public float computeEffective(float baseValue) {
		float f = 0f;
		for (float v : flat.values()) f += v;
		float p = 0f;
		for (float v : percent.values()) p += v;
		float result = (baseValue + f) * (1f + p / 100f);
		for (float v : mult.values()) result *= v;
		return result;
	}
}
