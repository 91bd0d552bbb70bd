package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.loading.specs.HullSpec;

/**
 * What an entity's engines can do now: its spec's figures while they work, nothing once they are
 * disabled (flamed out). Speeds in units per second, turns in degrees.
 */
public class EngineController {

	/** Side thrusters push at this share of the main engine's acceleration. */
	public static final float STRAFE_FRACTION = 0.5f;

	private final HullSpec.EngineSpec spec;
	private boolean disabled = false;

	public EngineController(HullSpec.EngineSpec spec) {
		this.spec = spec;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/** The top speed the entity cruises at. */
	public float getCruiseSpeed() {
		return getEffectiveMaxSpeed();
	}

	public float getEffectiveMaxSpeed() {
		return spec.getMaxSpeed();
	}

	public float getEffectiveAcceleration() {
		return disabled ? 0f : spec.getAcceleration();
	}

	public float getEffectiveDeceleration() {
		return disabled ? 0f : spec.getDeceleration();
	}

	public float getEffectiveStrafeAcceleration() {
		return getEffectiveAcceleration() * STRAFE_FRACTION;
	}

	public float getMaxTurnRate() {
		return disabled ? 0f : spec.getMaxTurnRate();
	}

	/** How fast a turn can be braked, degrees per second squared; always above 0. */
	public float getTurnDeceleration() {
		return Math.max(1f, spec.getTurnAcceleration());
	}
}
