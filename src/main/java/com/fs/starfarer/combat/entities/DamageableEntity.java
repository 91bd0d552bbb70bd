package com.fs.starfarer.combat.entities;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.combat.base.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;

/** An entity whose hitpoints (and armour, if it has any) damage lowers. */
public interface DamageableEntity {
	void applyDamage(Vector2f point, DamageInfo damage, boolean approaching, float timestep, CombatEntity source);
}
