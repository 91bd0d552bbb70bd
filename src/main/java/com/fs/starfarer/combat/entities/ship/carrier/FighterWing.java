package com.fs.starfarer.combat.entities.ship.carrier;

import java.util.ArrayList;
import java.util.List;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.FighterWingSpec;

/** The fighters of one wing in combat; the first living member leads. */
public class FighterWing {

	private final FighterWingSpec spec;
	private final Ship sourceShip;
	private final float range;
	private final List<Ship> members = new ArrayList<Ship>();

	/** sourceShip is the carrier, or null; range is how far from it the wing may strike. */
	public FighterWing(FighterWingSpec spec, Ship sourceShip, float range) {
		this.spec = spec;
		this.sourceShip = sourceShip;
		this.range = range;
	}

	public FighterWingSpec getSpec() {
		return spec;
	}

	public Ship getSourceShip() {
		return sourceShip;
	}

	public boolean isCarrierAlive() {
		return sourceShip != null && !sourceShip.isHulk();
	}

	/** The wing's members; raw, since callers read them as Ship or as ShipAPI. */
	@SuppressWarnings("rawtypes")
	public List getMembers() {
		return members;
	}

	/** 0 or less means no range limit. */
	public float getRange() {
		return range;
	}

	public Ship getLeader() {
		for (Ship ship : members) {
			if (!ship.isHulk()) return ship;
		}
		return null;
	}

	public boolean isLeader(Ship ship) {
		return ship == getLeader();
	}

	/** True when the fighter has used up the ammo of every weapon that takes ammo. */
	public boolean fighterNeedsRefit(Ship fighter) {
		boolean anyAmmo = false;
		for (WeaponAPI w : fighter.getUsableWeapons()) {
			if (!w.usesAmmo()) continue;
			if (w.getAmmo() > 0) return false;
			anyAmmo = true;
		}
		return anyAmmo;
	}
}
