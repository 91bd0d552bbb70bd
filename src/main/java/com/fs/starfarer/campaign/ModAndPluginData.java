package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.ui.JumpPointDialogPlugin;

/** Picks the plugins that run the sector's interactions. */
public class ModAndPluginData {

	/** The dialog plugin for interacting with the entity, or null if none handles it. The context is unused here. */
	public InteractionDialogPlugin pickInteractionDialogPlugin(Object context, SectorEntityToken entity) {
		if (entity instanceof JumpPoint) return new JumpPointDialogPlugin();
		return null;
	}
}
