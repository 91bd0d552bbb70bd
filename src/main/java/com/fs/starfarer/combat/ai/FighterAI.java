package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;

/**
 * The AI of a wing fighter, as ShipAIUtils reads it: its maneuver, whether it is engaged, and its
 * flags. No hull here flies in a wing, so nothing creates one.
 */
public class FighterAI implements AI, ShipAIPlugin {

	private final ShipwideAIFlags flags = new ShipwideAIFlags();
	private Maneuver currentManeuver;
	private boolean engaged;

	public void advance(float amount) {
		flags.advance(amount);
	}

	public void render() {
	}

	public Maneuver getCurrentManeuver() {
		return currentManeuver;
	}

	public boolean isEngaged() {
		return engaged;
	}

	public ShipwideAIFlags getAIFlags() {
		return flags;
	}
}
