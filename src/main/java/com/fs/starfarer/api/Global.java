package com.fs.starfarer.api;

import com.fs.starfarer.campaign.CampaignEngine;

/** Reach for the running sector. */
public class Global {

	public static CampaignEngine getSector() {
		return CampaignEngine.getInstance();
	}
}
