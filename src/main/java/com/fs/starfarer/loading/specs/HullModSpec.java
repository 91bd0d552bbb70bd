package com.fs.starfarer.loading.specs;

import org.json.JSONObject;

/** A hull mod from data/hullmods/hullmods.json, with its icon. */
public class HullModSpec {

	private final String sprite;

	public HullModSpec(String id, JSONObject json) {
		sprite = json.getString("sprite");
	}

	public String getSpriteName() {
		return sprite;
	}
}
