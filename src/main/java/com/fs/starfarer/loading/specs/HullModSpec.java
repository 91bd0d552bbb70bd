package com.fs.starfarer.loading.specs;

import org.json.JSONObject;

/** A hull mod from data/hullmods/hullmods.json, with its icon. */
public class HullModSpec {

	private final String id;
	private final String name;
	private final String sprite;

	public HullModSpec(String id, JSONObject json) {
		this.id = id;
		name = json.getString("name");
		sprite = json.getString("sprite");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSpriteName() {
		return sprite;
	}
}
