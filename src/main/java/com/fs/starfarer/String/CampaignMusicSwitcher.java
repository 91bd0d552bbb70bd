package com.fs.starfarer.String;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSetSpec;

public class CampaignMusicSwitcher extends MusicSwitcher {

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
		String setId = Misc.getMusicPlayerPlugin().getMusicSetIdForCampaignStateToken(stateToken, target);
		if ((setId != null) && (musicSet != null)) {
			if (!musicSet.getId().equals(setId)) {
				stop();
			}
		}
		musicSet = null;
		if (setId != null) {
			musicSet = SpecStore.getSpec(MusicSetSpec.class, setId);
			singleSet = musicSet.getItemSet().getItems().size() == 1;
		}
	}
	
	
	public CampaignMusicSwitcher(Object stateToken, String name) {
		super(stateToken, name, false);
	}

	
}
