package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.entities.Ship;

/** One way of moving a ship, run each frame while the ship's AI keeps it. */
public abstract class Maneuver {

	protected final Ship ship;
	protected final ShipAIContext context;

	public Maneuver(Ship ship, ShipAIContext context) {
		this.ship = ship;
		this.context = context;
	}

	/** Gives this frame's engine commands. */
	public abstract void advance(float amount);

	/**
	 * What a ship's maneuvers and modules share: its AI flags, the threat around it and how far
	 * it looks for targets.
	 */
	public static class ShipAIContext {

		private final ShipwideAIFlags flags;
		private final ThreatEvaluator threatEvaluator;
		private float maxTargetRange = 3000f;

		public ShipAIContext(Ship ship, ShipwideAIFlags flags) {
			this.flags = flags;
			threatEvaluator = new ThreatEvaluator(ship);
		}

		public void advance(float amount) {
			threatEvaluator.advance(amount);
		}

		public ShipwideAIFlags getAIFlags() {
			return flags;
		}

		public ThreatEvaluator getThreatEvaluator() {
			return threatEvaluator;
		}

		public float getMaxTargetRange() {
			return maxTargetRange;
		}

		public void setMaxTargetRange(float maxTargetRange) {
			this.maxTargetRange = maxTargetRange;
		}
	}
}
