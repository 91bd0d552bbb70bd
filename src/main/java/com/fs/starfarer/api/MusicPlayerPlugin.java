package com.fs.starfarer.api;

import com.fs.starfarer.combat.CombatEngine;

/** Picks the music set each screen plays. */
public interface MusicPlayerPlugin {

	/** The music set id for the campaign state token and target, or null for no change. */
	String getMusicSetIdForCampaignStateToken(Object stateToken, Object target);

	/** The music set id for the combat, or null for no change. */
	String getMusicSetIdForCombat(CombatEngine engine);
}
