package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.base.CombatEntity;

/** An unguided shot: it drifts in a straight line at the velocity it was given. */
public class BallisticProjectile extends BaseCombatEntity {

	private CombatEntity source;

	public BallisticProjectile(CombatEntity source, float mass) {
		this.source = source;
		this.mass = mass;
		owner = source.getOwner();
		collisionClass = CollisionClass.PROJECTILE_FF;
	}

	@Override
	public CombatEntity getSource() {
		return source;
	}
}
