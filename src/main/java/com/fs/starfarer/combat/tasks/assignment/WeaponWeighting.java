/*
 * Strategies that turn a weapon into a weight multiplier. Each has no state and picks its weight
 * from the weapon's AI hints, type, range or ammo. Most favour or exclude point-defense and
 * anti-fighter weapons, while others scale with range or require large ammo.
 */
package com.fs.starfarer.combat.tasks.assignment;

import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.combat.systems.Weapon;

public interface WeaponWeighting {
	float getWeight(Weapon weapon);
	
	/**
	 * Gives every weapon a weight of 1, as does the next class.
	 */
	public static class DefaultWeight implements WeaponWeighting {
		public float getWeight(Weapon weapon) {
			return 1f;
		}
	}
	
	public static class UnitWeight implements WeaponWeighting {
		public float getWeight(Weapon weapon) {
			return 1f;
		}
	}
	
	public static class PointDefenseWeight implements WeaponWeighting {
		public float getWeight(Weapon weapon) { 
			// Counts only point-defense or anti-fighter weapons.
			if (weapon.hasAIHint(AIHints.PD) || weapon.hasAIHint(AIHints.ANTI_FTR)) return 1f;
			return 0f; 
		}
	}
	
	public static class PointDefenseBoostWeight implements WeaponWeighting {
		public float getWeight(Weapon weapon) { 
			// Boosts point defense while keeping other weapons at a reduced weight.
			if (weapon.hasAIHint(AIHints.PD) || weapon.hasAIHint(AIHints.ANTI_FTR)) return 2.5f;
			return 0.75f; 
		}
	}
	
	public static class FrigateWeight implements WeaponWeighting {
		public float getWeight(Weapon weapon) { 
			if (weapon.hasAIHint(AIHints.PD) || weapon.hasAIHint(AIHints.ANTI_FTR) || weapon.hasAIHint(AIHints.USE_VS_FRIGATES)) return 1.5f;
			return 1f; 
		}
	}
	
	public static class RangeScaledWeight implements WeaponWeighting {
		public float getWeight(Weapon weapon) { 
			// Missiles with fewer than 10 current ammo get a flat 0.5. Every other weapon gets
			// range/500 capped at 4, so range 700 gives 1.4 and range 2500 gives 4.
			if (weapon.getType() == WeaponType.MISSILE && weapon.getAmmo() < 10)
				return 0.5f;
			else
				return Math.min(weapon.getRange() / 500f, 4f);
		}
	}
	
	public static class PointDefenseRangeWeight implements WeaponWeighting {
		public float getWeight(Weapon weapon) { 
			// Point defense and weapons with range above 2000 are cut to 0.05 instead of removed.
			if (weapon.hasAIHint(AIHints.PD) || weapon.hasAIHint(AIHints.ANTI_FTR)) return 0.05f;
			if (weapon.getRange() > 2000) return 0.05f;
			return 1f; 
		}
	}
	
	public static class LongRangeAmmoWeight implements WeaponWeighting {
		public float getWeight(Weapon weapon) { 
			// A weight of 1 needs a non-strike weapon with range of at least 4000 and max ammo of
			// at least 10.
			if (weapon.hasAIHint(AIHints.STRIKE)) return 0f;
			if (weapon.getRange() < 4000) return 0f;
			if (weapon.getMaxAmmo() < 10) return 0f;
			return 1f;
		}
	}
	
	public static class StrikeWeight implements WeaponWeighting {
		public float getWeight(Weapon weapon) {
			if (weapon.hasAIHint(AIHints.STRIKE))
				return 2f;
			else
				return 0f;
		}
	}
}
