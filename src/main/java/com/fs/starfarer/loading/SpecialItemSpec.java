package com.fs.starfarer.loading;

import org.json.JSONObject;

/** A special item from data/campaign/special_items.json, with its cargo icon. */
public class SpecialItemSpec {

	private final String id;
	private final String name;
	private final String iconName;

	public SpecialItemSpec(String id, JSONObject json) {
		this.id = id;
		name = json.getString("name");
		iconName = json.getString("iconName");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconName() {
		return iconName;
	}
}
