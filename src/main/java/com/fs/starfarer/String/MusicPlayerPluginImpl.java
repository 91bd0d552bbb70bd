package com.fs.starfarer.String;

import com.fs.starfarer.api.MusicPlayerPlugin;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSetSpec;

/**
 * A campaign state token plays the set "music_" + token if there is one, else the campaign's set;
 * combat plays the combat set.
 */
public class MusicPlayerPluginImpl implements MusicPlayerPlugin {

	public static final String CAMPAIGN_SET = "music_campaign";
	public static final String COMBAT_SET = "music_combat";

	public String getMusicSetIdForCampaignStateToken(Object stateToken, Object target) {
		String id = "music_" + stateToken;
		if (SpecStore.getSpec(MusicSetSpec.class, id) != null) return id;
		return CAMPAIGN_SET;
	}

	public String getMusicSetIdForCombat(CombatEngine engine) {
		return COMBAT_SET;
	}
}
