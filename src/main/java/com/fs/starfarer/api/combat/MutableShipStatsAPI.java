package com.fs.starfarer.api.combat;

/** A ship's stats that effects and skills modify; the members come with the code that reads them. */
public interface MutableShipStatsAPI {
	/** On the top speed of the missiles the ship launches. */
	StatBonus getMissileMaxSpeedBonus();
	/** Multiplies the damage of the missiles the ship launches. */
	MutableStat getMissileWeaponDamageMult();
}
