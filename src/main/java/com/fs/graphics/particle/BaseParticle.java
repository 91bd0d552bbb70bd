package com.fs.graphics.particle;

/**
 * A particle of a DynamicParticleGroup. The group renders its particles as one batch: the first
 * particle's preBatch() sets up the shared GL state, each particle's render() draws it, and the
 * first particle's postBatch() finishes the batch.
 */
public abstract class BaseParticle {

	private float x;
	private float y;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void advance(float amount) {
	}

	public void preBatch() {
	}

	public void postBatch() {
	}

	public abstract void render();

	public abstract boolean isExpired();
}
