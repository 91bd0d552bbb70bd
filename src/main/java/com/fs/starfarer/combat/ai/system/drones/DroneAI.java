package com.fs.starfarer.combat.ai.system.drones;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.ai.AI;

/**
 * The AI of a drone, as ShipAIUtils reads it: its flags (and a drone it runs counts a tenth of a
 * threat). No hull here launches drones, so nothing creates one.
 */
public class DroneAI implements AI {

	private final ShipwideAIFlags flags = new ShipwideAIFlags();

	public void advance(float amount) {
		flags.advance(amount);
	}

	public void render() {
	}

	public ShipwideAIFlags getAIFlags() {
		return flags;
	}
}
