package com.fs.starfarer.api.campaign.events;

/** A campaign event; a message can carry one as its custom data. */
public interface CampaignEventPlugin {

	/** A price change an event announces. */
	public static interface PriceUpdatePlugin {
	}

	CampaignEventTarget getEventTarget();
}
