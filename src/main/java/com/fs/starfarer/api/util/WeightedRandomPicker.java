package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Picks one of the items added; each item added weighs the same. */
public class WeightedRandomPicker<T> {

	private List<T> items = new ArrayList<T>();
	private Random random = new Random();

	public void add(T item) {
		items.add(item);
	}

	/** null if nothing was added. */
	public T pick() {
		if (items.isEmpty()) return null;
		return items.get(random.nextInt(items.size()));
	}
}
