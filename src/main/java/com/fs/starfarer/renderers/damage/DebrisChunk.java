/*
 * Holds one debris chunk's age, fade, scale and random rotation, re-randomizing itself when its
 * lifetime runs out so the same object is reused; update reports when that happens.
 */
package com.fs.starfarer.renderers.damage;

public class DebrisChunk {
	private float rotation;
	private float fade;
	private float age;
	private float lifetime;
	private float scale;
	private float baseSize;
	private float fadeStart;
	private float fadeDelay;
	float holdTime = 0.0F;

	public DebrisChunk() {
		this.baseSize = 0.25F;

		randomize();
	}

	public void setupLifetime() {
		this.holdTime = 0.01F;
		// With baseSize 0.25 the lifetime falls in 0.1..0.25; while holdTime stays above zero,
		// update does not re-randomize.
		this.lifetime = (this.baseSize * 0.4F + (float)Math.random() * this.baseSize * 0.6F);
		this.fadeDelay = (this.lifetime / 5.0F);
	}

	private void randomize() {
		// Lifetime lands in 0.0625..0.25 and scale in 0.5..1.25, clamped to 1.
		this.lifetime = (this.baseSize * 0.25F + (float)Math.random() * this.baseSize * 0.75F);
		this.scale = ((float)Math.random() * 0.75F + 0.5F);
		if (this.scale > 1.0F) this.scale = 1.0F;
		this.fadeStart = 0.0F;
		this.fadeDelay = (this.lifetime / 5.0F);
		this.age = 0.0F;

		this.rotation = ((float)Math.random() * 360.0F);
		this.fade = 1.0F;
	}

	public float getIntensity() {
		return this.fade * this.scale;
	}

	public float getRotation() {
		return this.rotation;
	}

	// Returns true when the chunk expired and was re-randomized.
	public boolean update(float amount) {
		this.age += amount;
		if ((this.age > this.lifetime) && (this.holdTime <= 0.0F)) {
			randomize();
			return true;
		}

		if (this.age > this.fadeStart + this.fadeDelay) {
			// Fade drops linearly over what remains after the delay; e.g. lifetime 0.2 and
			// fadeDelay 0.04 lose 1 / 0.16 per unit of time, reaching 0 at age 0.2.
			this.fade -= amount / (this.lifetime - this.fadeStart - this.fadeDelay);

			if (this.fade < 0.0F) this.fade = 0.0F;
		} else {
			this.fade = 1.0F;
		}
		return false;
	}
}
