package com.fs.starfarer.api.campaign.events;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

/** What an event is about: here, its market. */
public class CampaignEventTarget {

	private final MarketAPI market;

	public CampaignEventTarget(MarketAPI market) {
		this.market = market;
	}

	public MarketAPI getMarket() {
		return market;
	}
}
