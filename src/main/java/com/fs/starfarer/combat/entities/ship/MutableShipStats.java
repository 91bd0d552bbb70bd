package com.fs.starfarer.combat.entities.ship;

import java.util.HashMap;
import java.util.Map;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;

/** The stats of one fleet member, shared by the ship it deploys as. */
public class MutableShipStats implements MutableShipStatsAPI {

	private StatBonus armorBonus = new StatBonus();
	private StatBonus hullBonus = new StatBonus();
	private MutableStat armorDamageTakenMult = new MutableStat(1f);
	private MutableStat hullDamageTakenMult = new MutableStat(1f);

	/** On the hull's armour rating. */
	public StatBonus getArmorBonus() {
		return armorBonus;
	}

	/** On the hull's hitpoints. */
	public StatBonus getHullBonus() {
		return hullBonus;
	}

	public MutableStat getArmorDamageTakenMult() {
		return armorDamageTakenMult;
	}

	public MutableStat getHullDamageTakenMult() {
		return hullDamageTakenMult;
	}

	/** Modifiers kept by key, for effects that have no stat of their own. */
	public static class DynamicStats {
		private Map<String, StatBonus> mods = new HashMap<String, StatBonus>();

		/** The modifiers under key, created empty on first ask. */
		public StatBonus getMod(String key) {
			StatBonus mod = mods.get(key);
			if (mod == null) {
				mod = new StatBonus();
				mods.put(key, mod);
			}
			return mod;
		}
	}

	private MutableStat zeroFluxSpeedBoost = new MutableStat(0f);
	private MutableStat numFighterBays = new MutableStat(0f);
	private StatBonus missileMaxSpeedBonus = new StatBonus();
	private MutableStat missileWeaponDamageMult = new MutableStat(1f);
	private StatBonus peakCRDuration = new StatBonus();
	private DynamicStats dynamic = new DynamicStats();

	/** Speed added while the ship carries no flux. */
	public MutableStat getZeroFluxSpeedBoost() {
		return zeroFluxSpeedBoost;
	}

	public MutableStat getNumFighterBays() {
		return numFighterBays;
	}

	public StatBonus getMissileMaxSpeedBonus() {
		return missileMaxSpeedBonus;
	}

	public MutableStat getMissileWeaponDamageMult() {
		return missileWeaponDamageMult;
	}

	/** On the hull's time at peak readiness. */
	public StatBonus getPeakCRDuration() {
		return peakCRDuration;
	}

	public DynamicStats getDynamic() {
		return dynamic;
	}
}
