package com.fs.starfarer.combat;

import java.util.ArrayList;
import java.util.List;

/** The engine's live entities, in the order they were added, listed by class. */
public class ObjectRegistry {

	private List<Object> objects = new ArrayList<Object>();

	public void add(Object o) {
		objects.add(o);
	}

	public void remove(Object o) {
		objects.remove(o);
	}

	public boolean contains(Object o) {
		return objects.contains(o);
	}

	/** A new list of the objects that are instances of c (subclasses and implementors included). */
	public <T> List<T> getList(Class<T> c) {
		List<T> result = new ArrayList<T>();
		for (Object o : objects) {
			if (c.isInstance(o)) result.add(c.cast(o));
		}
		return result;
	}
}
