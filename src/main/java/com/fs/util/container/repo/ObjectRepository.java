package com.fs.util.container.repo;

import java.util.ArrayList;
import java.util.List;

/** Objects kept in the order added, found by the class or interface they are instances of. */
public class ObjectRepository {

	private List<Object> objects = new ArrayList<Object>();

	public void add(Object obj) {
		objects.add(obj);
	}

	public void remove(Object obj) {
		objects.remove(obj);
	}

	public boolean contains(Object obj) {
		return objects.contains(obj);
	}

	/** A new list of the objects assignable to type, in the order added. */
	public <T> List<T> getList(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Object obj : objects) {
			if (type.isInstance(obj)) result.add(type.cast(obj));
		}
		return result;
	}
}
