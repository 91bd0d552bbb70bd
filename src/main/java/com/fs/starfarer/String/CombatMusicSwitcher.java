/*
 * Picks the combat music set by asking the music player plugin for a set id from the current
 * combat engine. The choice is refreshed on each activate and setTarget call before the base class
 * handles it. A changed id stops playback and loads the new spec.
 */
package com.fs.starfarer.String;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSetSpec;

public class CombatMusicSwitcher extends MusicSwitcher {

	private Object target;

	/**
	 * Resets the base state and clears the target.
	 */
	@Override
	public void reset() {
		super.reset();
		target = null;
	}

	/**
	 * Refreshes the music set before activating.
	 */
	@Override
	public void activate() {
		// Refreshes musicSet first so the base activation works with the current set.
		updateMusicSet();
		super.activate();
	}

	@Override
	public void setTarget(Object target) {
		this.target = target;
		updateMusicSet();
		super.setTarget(target);
	}

	/**
	 * Calls plugin to determine if musicSet should be modified.
	 */
	private void updateMusicSet() {
		String setId = Misc.getMusicPlayerPlugin().getMusicSetIdForCombat(CombatEngine.getInstance());
		// A matching id keeps playing. A null id skips the stop but still clears musicSet below.
		if ((setId != null) && (musicSet != null)) {
			if (!musicSet.getId().equals(setId)) {
				stop();
			}
		}
		musicSet = null;
		if (setId != null) {
			musicSet = SpecStore.getSpec(MusicSetSpec.class, setId);
			if (musicSet.getItemSet().getItems().size() == 1) {
				singleSet = true;
			}
		}
	}

	public CombatMusicSwitcher(Object state, String name) {
		super(state, name, false);
	}

}
