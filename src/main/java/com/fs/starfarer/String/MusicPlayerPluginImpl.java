package com.fs.starfarer.String;

import com.fs.starfarer.api.MusicPlayerPlugin;
import com.fs.starfarer.combat.CombatEngine;

/**
 * A campaign state token plays the set "music_" + token, or the encounter set while it has a target
 * (the entity of an open interaction dialog); combat plays the combat set.
 */
public class MusicPlayerPluginImpl implements MusicPlayerPlugin {

	public static final String COMBAT_SET = "music_combat";
	public static final String ENCOUNTER_SET = "music_encounter";

	public String getMusicSetIdForCampaignStateToken(Object stateToken, Object target) {
		if (target != null) return ENCOUNTER_SET;
		return "music_" + stateToken;
	}

	public String getMusicSetIdForCombat(CombatEngine engine) {
		return COMBAT_SET;
	}
}
