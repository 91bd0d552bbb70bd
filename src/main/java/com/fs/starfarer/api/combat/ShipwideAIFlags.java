package com.fs.starfarer.api.combat;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Flags an AI raises on its ship, each with an optional piece of data. A flag lasts for the
 * duration it was set with and is dropped by advance once that time has passed.
 */
public class ShipwideAIFlags {

	public static enum AIFlags {
		MANEUVER_TARGET,
		MOVEMENT_DEST,
		MAINTAINING_STRIKE_RANGE,
		AVOIDING_BORDER,
		NEEDS_HELP,
	}

	private static class FlagData {
		float remaining;
		Object custom;
	}

	private final Map<AIFlags, FlagData> flags = new EnumMap<AIFlags, FlagData>(AIFlags.class);

	public void advance(float amount) {
		for (Iterator<FlagData> iter = flags.values().iterator(); iter.hasNext();) {
			FlagData data = iter.next();
			data.remaining -= amount;
			if (data.remaining <= 0) iter.remove();
		}
	}

	public void setFlag(AIFlags flag, float duration) {
		setFlag(flag, duration, null);
	}

	public void setFlag(AIFlags flag, float duration, Object custom) {
		FlagData data = new FlagData();
		data.remaining = duration;
		data.custom = custom;
		flags.put(flag, data);
	}

	public void unsetFlag(AIFlags flag) {
		flags.remove(flag);
	}

	public boolean hasFlag(AIFlags flag) {
		return flags.containsKey(flag);
	}

	/** The data set with the flag, or null when the flag is not raised. */
	public Object getCustom(AIFlags flag) {
		FlagData data = flags.get(flag);
		return data == null ? null : data.custom;
	}
}
