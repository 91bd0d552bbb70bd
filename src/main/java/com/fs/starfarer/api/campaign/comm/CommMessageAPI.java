package com.fs.starfarer.api.campaign.comm;

/** A campaign message. */
public interface CommMessageAPI {

	/** What a click on the message's icon opens. */
	public static enum MessageClickAction {
		NOTHING,
		FLEET_TAB,
		REFIT_TAB,
		INTEL_TAB,
		CHARACTER_TAB,
		INCOME_TAB,
		INTERACTION_DIALOG,
	}
}
