package com.fs.profiler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/** Nested timing sections: the time between begin and its end is added to the section's total. */
public class Profiler {

	private static final Deque<Object[]> open = new ArrayDeque<Object[]>();
	private static final Map<String, Long> totalNanos = new HashMap<String, Long>();

	public static void begin(String section) {
		open.push(new Object[] {section, System.nanoTime()});
	}

	/** Closes the section begun last. */
	public static void end() {
		if (open.isEmpty()) return;
		Object[] s = open.pop();
		long spent = System.nanoTime() - (Long) s[1];
		totalNanos.merge((String) s[0], spent, Long::sum);
	}

}
