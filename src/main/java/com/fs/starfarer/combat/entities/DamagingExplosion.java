package com.fs.starfarer.combat.entities;

import org.lwjgl.util.vector.Vector2f;

/** The blast of a detonation: a circle that lasts a short while and is gone. AI searches skip it. */
public class DamagingExplosion extends BaseCombatEntity {

	private final float duration;
	private float elapsed = 0f;

	public DamagingExplosion(Vector2f location, float radius, float duration, int owner) {
		this.location.set(location);
		this.collisionRadius = radius;
		this.duration = duration;
		this.owner = owner;
	}

	@Override
	public void advance(float amount) {
		super.advance(amount);
		elapsed += amount;
	}

	@Override
	public boolean isExpired() {
		return elapsed >= duration;
	}

	@Override
	public boolean isGhost() {
		return true;
	}
}
