/*
 * The sector's markets keyed by id in insertion order. Adding a market whose id is already present
 * replaces the old one in its original place, and getMarket returns null for an unknown id.
 */
package com.fs.starfarer.campaign.econ;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

/** The sector's markets by id. */
public class Economy {

	private Map<String, MarketAPI> markets = new LinkedHashMap<String, MarketAPI>();

	public void addMarket(MarketAPI market) {
		markets.put(market.getId(), market);
	}

	public MarketAPI getMarket(String id) {
		return markets.get(id);
	}
}
