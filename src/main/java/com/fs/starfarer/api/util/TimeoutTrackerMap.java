package com.fs.starfarer.api.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A map whose entries expire: each lives for the time it was added with. */
public class TimeoutTrackerMap {

	private static class Entry {
		Object item;
		float remaining;
	}

	private final Map<Object, Entry> entries = new HashMap<Object, Entry>();

	/**
	 * Adds item under key for timeout seconds. Adding a key again keeps the new item and adds
	 * timeout to the time left, up to maxTimeout.
	 */
	public void add(Object key, Object item, float timeout, float maxTimeout) {
		Entry e = entries.get(key);
		if (e == null) {
			e = new Entry();
			entries.put(key, e);
		} else {
			timeout = Math.min(e.remaining + timeout, maxTimeout);
		}
		e.item = item;
		e.remaining = timeout;
	}

	public boolean contains(Object key) {
		return entries.containsKey(key);
	}

	public Object getItem(Object key) {
		Entry e = entries.get(key);
		return e == null ? null : e.item;
	}

	public void advance(float amount) {
		for (Iterator<Entry> iter = entries.values().iterator(); iter.hasNext();) {
			Entry e = iter.next();
			e.remaining -= amount;
			if (e.remaining <= 0) iter.remove();
		}
	}
}
