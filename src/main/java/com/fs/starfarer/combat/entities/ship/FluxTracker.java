package com.fs.starfarer.combat.entities.ship;

/**
 * A ship's flux: soft flux dissipates each second, hard flux only while no soft flux is left.
 * Flux past the capacity overloads the ship for OVERLOAD_TIME seconds and empties it. No command
 * of this engine vents flux, so a ship is never venting.
 */
public class FluxTracker {

	public static final float OVERLOAD_TIME = 5f;

	private float capacity;
	private float dissipation;
	private float flux;
	private float hardFlux;
	private float overloadTime;

	public FluxTracker(float capacity, float dissipation) {
		this.capacity = capacity;
		this.dissipation = dissipation;
	}

	public void advance(float amount) {
		if (overloadTime > 0) {
			overloadTime = Math.max(0f, overloadTime - amount);
			return;
		}
		float soft = flux - hardFlux;
		float d = dissipation * amount;
		if (soft > 0) {
			flux -= Math.min(soft, d);
		} else {
			hardFlux = Math.max(0f, hardFlux - d);
			flux = hardFlux;
		}
	}

	/** Adds flux; past the capacity the ship overloads. */
	public void increaseFlux(float amount, boolean hard) {
		if (overloadTime > 0) return;
		flux += amount;
		if (hard) hardFlux += amount;
		if (flux > capacity) {
			flux = 0f;
			hardFlux = 0f;
			overloadTime = OVERLOAD_TIME;
		}
	}

	public float getCurrFlux() {
		return flux;
	}

	public float getFluxLevel() {
		return capacity <= 0 ? 0f : flux / capacity;
	}

	public float getHardFluxLevel() {
		return capacity <= 0 ? 0f : hardFlux / capacity;
	}

	public boolean isOverloaded() {
		return overloadTime > 0;
	}

	public boolean isVenting() {
		return false;
	}

	public boolean isOverloadedOrVenting() {
		return isOverloaded() || isVenting();
	}

	public float getOverloadTimeRemaining() {
		return overloadTime;
	}

	public float getTimeToVent() {
		return 0f;
	}
}
