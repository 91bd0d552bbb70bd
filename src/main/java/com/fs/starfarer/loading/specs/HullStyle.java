package com.fs.starfarer.loading.specs;

import java.awt.Color;

import org.json.JSONArray;
import org.json.JSONObject;

/** How the hulls of a style look in combat, from data/hull_styles.json: halo colours and the sweep texture. */
public class HullStyle {

	private Color haloPrimaryColor;
	private Color haloSecondaryColor;
	private String radialTexturePath;

	public HullStyle(String id, JSONObject json) {
		haloPrimaryColor = toColor(json.getJSONArray("haloPrimaryColor"));
		haloSecondaryColor = toColor(json.getJSONArray("haloSecondaryColor"));
		radialTexturePath = json.optString("radialTexture", null);
	}

	/** [r, g, b, a], 0..255. */
	private static Color toColor(JSONArray c) {
		return new Color(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3));
	}

	public Color getHaloPrimaryColor() {
		return haloPrimaryColor;
	}

	public Color getHaloSecondaryColor() {
		return haloSecondaryColor;
	}

	/** The texture of the radial sweep, or null for the default one. */
	public String getRadialTexturePath() {
		return radialTexturePath;
	}
}
