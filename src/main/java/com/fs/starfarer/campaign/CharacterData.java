package com.fs.starfarer.campaign;

import java.util.HashSet;
import java.util.Set;

/** The player character's data: the hull mods they know. */
public class CharacterData {

	private Set<String> hullMods = new HashSet<String>();

	public boolean knowsHullMod(String id) {
		return hullMods.contains(id);
	}

	public void addHullMod(String id) {
		hullMods.add(id);
	}
}
