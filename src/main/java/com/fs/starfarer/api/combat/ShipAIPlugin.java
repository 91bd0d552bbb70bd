package com.fs.starfarer.api.combat;

/** A ship AI whose flags others may read. */
public interface ShipAIPlugin {

	ShipwideAIFlags getAIFlags();
}
