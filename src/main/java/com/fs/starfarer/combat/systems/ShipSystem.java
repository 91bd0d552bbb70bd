package com.fs.starfarer.combat.systems;

/**
 * A ship's special system, as ShipAIUtils reads it: its cooldown left, its charges, and its
 * spec's AI hints on how far and how fast it moves the ship. No hull here has one, so nothing
 * creates one.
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
		private final int maxAmmo;
		private final AIHints aiHints;

		/** maxAmmo 0 means the system uses no charges. */
		public Spec(int maxAmmo, AIHints aiHints) {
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
