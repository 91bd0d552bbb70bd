package com.fs.starfarer.loading;

import org.json.JSONObject;

/** A commodity from data/campaign/commodities.json, with its cargo icon. */
public class ResourceSpec {

	private final String id;
	private final String name;
	private final String iconName;

	public ResourceSpec(String id, JSONObject json) {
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
