package com.fs.starfarer.api.campaign.econ;

/** A market of the economy. */
public interface MarketAPI {
	String getId();
}
