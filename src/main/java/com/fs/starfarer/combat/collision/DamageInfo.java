package com.fs.starfarer.combat.collision;

import com.fs.starfarer.api.combat.DamageType;

/** An amount of damage of one type; soft damage raises flux instead of lowering armour and hull. */
public class DamageInfo {
	private float damage;
	private boolean soft;
	private DamageType type;

	public DamageInfo(float damage, boolean soft, DamageType type) {
		this.damage = damage;
		this.soft = soft;
		this.type = type;
	}

	public float getDamage() {
		return damage;
	}

	public boolean isSoft() {
		return soft;
	}

	public DamageType getType() {
		return type;
	}
}
