package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Picks one of the items added, each with a chance in proportion to its weight. */
public class WeightedRandomPicker<T> {

	private List<T> items = new ArrayList<T>();
	private List<Float> weights = new ArrayList<Float>();
	private float total = 0f;
	private Random random = new Random();

	public void add(T item) {
		add(item, 1f);
	}

	public void add(T item, float weight) {
		items.add(item);
		weights.add(weight);
		total += weight;
	}

	/** null if nothing was added. */
	public T pick() {
		if (items.isEmpty()) return null;
		float r = random.nextFloat() * total;
		for (int i = 0; i < items.size(); i++) {
			r -= weights.get(i);
			if (r < 0) return items.get(i);
		}
		return items.get(items.size() - 1);
	}
}
