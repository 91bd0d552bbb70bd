package com.fs.starfarer.loading;

import org.json.JSONObject;

/** A special item from data/campaign/special_items.json, with its cargo icon. */
public class SpecialItemSpec {

	private final String iconName;

	public SpecialItemSpec(String id, JSONObject json) {
		iconName = json.getString("iconName");
	}

	public String getIconName() {
		return iconName;
	}
}
