package com.fs.starfarer.api.campaign;

/** A plugin picked by the manager for the params it is asked about. */
public interface GenericPlugin {
	/** Negative: does not handle these params; otherwise the highest priority wins. */
	int getHandlingPriority(Object params);
}
