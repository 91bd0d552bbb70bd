package com.fs.starfarer.api.campaign;

/** Runs the interaction dialog with an entity: set up for its target, it supplies the dialog's text. */
public interface InteractionDialogPlugin {
	void init(SectorEntityToken target);
	String getText();
}
