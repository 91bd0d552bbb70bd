package com.fs.starfarer.api.combat;

import java.util.List;

import com.fs.starfarer.loading.specs.WeaponSlot;

public interface ShipAPI extends CombatEntityAPI {

	/** Declared smallest first: callers compare ordinals. */
	public static enum HullSize {
		DEFAULT,
		FIGHTER,
		FRIGATE,
		DESTROYER,
		CRUISER,
		CAPITAL_SHIP,
	}

	boolean isFighter();
	boolean isDrone();
	/** The station this ship is a module of, or null. */
	ShipAPI getParentStation();
	/** The station slot this module sits in, or null. */
	WeaponSlot getStationSlot();
	List<WeaponAPI> getAllWeapons();
}
