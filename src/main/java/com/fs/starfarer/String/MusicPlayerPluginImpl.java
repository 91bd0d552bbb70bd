package com.fs.starfarer.String;

import com.fs.starfarer.api.MusicPlayerPlugin;
import com.fs.starfarer.combat.CombatEngine;

/** A campaign state token plays the set "music_" + token; combat plays the combat set. */
public class MusicPlayerPluginImpl implements MusicPlayerPlugin {

	public static final String COMBAT_SET = "music_combat";

	public String getMusicSetIdForCampaignStateToken(Object stateToken, Object target) {
		return "music_" + stateToken;
	}

	public String getMusicSetIdForCombat(CombatEngine engine) {
		return COMBAT_SET;
	}
}
