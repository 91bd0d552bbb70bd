package com.fs.starfarer.combat.systems;

/**
 * A ship's special system: it is used, then cools down; some use up charges. Its spec's AI hints
 * tell the AI how far and how fast it moves the ship.
 */
public class ShipSystem {

	public static class AIHints {
		private final float travelDistance;
		private final float sustainedSpeedBoost;
		private final float speedBoost;

		public AIHints(float travelDistance, float sustainedSpeedBoost, float speedBoost) {
			this.travelDistance = travelDistance;
			this.sustainedSpeedBoost = sustainedSpeedBoost;
			this.speedBoost = speedBoost;
		}

		/** How far one use carries the ship. */
		public float getTravelDistance() {
			return travelDistance;
		}

		/** Speed added while the system stays on. */
		public float getSustainedSpeedBoost() {
			return sustainedSpeedBoost;
		}

		/** Speed the system adds, for the AI's estimates. */
		public float getSpeedBoost() {
			return speedBoost;
		}
	}

	public static class Spec {
		private final float cooldown;
		private final int maxAmmo;
		private final AIHints aiHints;

		/** maxAmmo 0 means the system uses no charges. */
		public Spec(float cooldown, int maxAmmo, AIHints aiHints) {
			this.cooldown = cooldown;
			this.maxAmmo = maxAmmo;
			this.aiHints = aiHints;
		}

		public AIHints getAIHints() {
			return aiHints;
		}
	}

	private final Spec spec;
	private float cooldownRemaining = 0f;
	private int ammo;

	public ShipSystem(Spec spec) {
		this.spec = spec;
		ammo = spec.maxAmmo;
	}

	public Spec getSpec() {
		return spec;
	}

	/** Uses the system when it is ready; returns whether it did. */
	public boolean use() {
		if (cooldownRemaining > 0 || (usesAmmo() && ammo <= 0)) return false;
		if (usesAmmo()) ammo--;
		cooldownRemaining = spec.cooldown;
		return true;
	}

	public void advance(float amount) {
		cooldownRemaining = Math.max(0f, cooldownRemaining - amount);
	}

	public float getCooldownRemaining() {
		return cooldownRemaining;
	}

	public boolean usesAmmo() {
		return spec.maxAmmo > 0;
	}

	public int getAmmo() {
		return ammo;
	}
}
