/*
 * A market known only by its fixed id, which Economy uses as its key.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public class Market implements MarketAPI {

	private final String id;

	public Market(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
