package com.fs.starfarer.combat.systems;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.combat.entities.BaseCombatEntity;

/** The look of an arc of lightning between two points, for a short while; it touches nothing. */
public class EmpArcVisual extends BaseCombatEntity {

	private final float duration;
	private float elapsed = 0f;

	public EmpArcVisual(Vector2f from, Vector2f to, float duration) {
		location.set(from);
		this.duration = duration;
		collisionRadius = Vector2f.sub(to, from, new Vector2f()).length();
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
