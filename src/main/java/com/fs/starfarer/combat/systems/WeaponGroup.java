package com.fs.starfarer.combat.systems;

import java.util.ArrayList;
import java.util.List;

/** Weapons that fire together when their group is selected. */
public class WeaponGroup {

	private final List<Weapon> weapons = new ArrayList<Weapon>();

	public List<Weapon> getWeapons() {
		return weapons;
	}
}
