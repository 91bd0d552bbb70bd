package com.fs.starfarer.loading.specs;

import java.awt.Color;

import org.json.JSONObject;

import com.fs.starfarer.loading.SpecStore;

/** How the hulls of a style look in combat, from data/hull_styles.json: halo colours and the sweep texture. */
public class HullStyle {

	private Color haloPrimaryColor;
	private Color haloSecondaryColor;
	private String radialTexturePath;

	public HullStyle(String id, JSONObject json) {
		haloPrimaryColor = SpecStore.toColor(json.getJSONArray("haloPrimaryColor"));
		haloSecondaryColor = SpecStore.toColor(json.getJSONArray("haloSecondaryColor"));
		radialTexturePath = json.optString("radialTexture", null);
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
