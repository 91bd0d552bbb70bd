package com.fs.starfarer.api.combat;

/** Settings of one ship's AI. */
public class ShipAIConfig {

	/** When set, used instead of the ship's own personality. */
	public String personalityOverride = null;
}
