package com.fs.starfarer.loading;

import org.json.JSONObject;

/** A commodity from data/campaign/commodities.json, with its cargo icon. */
public class ResourceSpec {

	private final String iconName;

	public ResourceSpec(String id, JSONObject json) {
		iconName = json.getString("iconName");
	}

	public String getIconName() {
		return iconName;
	}
}
