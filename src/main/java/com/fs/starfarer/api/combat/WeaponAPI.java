/*
 * What outside code reads of a fitted weapon: its id, AI hints, type, size, slot and range, and
 * its ammo. Callers check usesAmmo, read or set the ammo count against getMaxAmmo, and take
 * getAmmoPerSecond as the reload rate.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.loading.specs.WeaponSlot;

public interface WeaponAPI {

	public static enum AIHints {
		PD,
		ANTI_FTR,
		DIRECT_AIM,
		MISSILE_SPREAD,
		USE_VS_FRIGATES,
		STRIKE,
	}

	public static enum WeaponType {
		BALLISTIC,
		ENERGY,
		MISSILE,
	}

	public static enum WeaponSize {
		SMALL,
		MEDIUM,
		LARGE,
	}

	String getId();
	boolean hasAIHint(AIHints hint);
	WeaponType getType();
	WeaponSize getSize();
	WeaponSlot getSlot();
	float getRange();
	boolean usesAmmo();
	int getAmmo();
	void setAmmo(int ammo);
	int getMaxAmmo();
	/** Ammo regained per second; 0 for weapons that do not reload. */
	float getAmmoPerSecond();
}
