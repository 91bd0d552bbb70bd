package com.fs.starfarer.api.loading;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fs.starfarer.loading.SpecStore;

/**
 * A ping: num rings, delay seconds apart, each expanding by range over duration seconds from the
 * entity's radius (or minRange), fading in over inFraction of the duration and out over the rest.
 */
public class CampaignPingSpec {

	private float duration;
	private float alphaMult;
	private boolean invert;
	private float minRange;
	private float range;
	private float inFraction;
	private boolean useFactionColor;
	private Color color;
	private float width;
	private int num;
	private float delay;
	private List<String> sounds = new ArrayList<String>();

	public CampaignPingSpec(String id, JSONObject json) {
		duration = (float) json.getDouble("duration");
		alphaMult = (float) json.optDouble("alphaMult", 1);
		invert = json.optBoolean("invert", false);
		minRange = (float) json.optDouble("minRange", 0);
		range = (float) json.getDouble("range");
		inFraction = (float) json.optDouble("inFraction", 0.1);
		useFactionColor = json.optBoolean("useFactionColor", false);
		color = SpecStore.toColor(json.getJSONArray("color"));
		width = (float) json.getDouble("width");
		num = json.optInt("num", 1);
		delay = (float) json.optDouble("delay", 0);
		JSONArray s = json.optJSONArray("sounds");
		for (int i = 0; s != null && i < s.length(); i++) {
			sounds.add(s.isNull(i) ? null : s.getString(i));
		}
	}

	public float getDuration() {
		return duration;
	}

	public float getAlphaMult() {
		return alphaMult;
	}

	public boolean isInvert() {
		return invert;
	}

	public float getMinRange() {
		return minRange;
	}

	public float getRange() {
		return range;
	}

	public float getInFraction() {
		return inFraction;
	}

	public boolean isUseFactionColor() {
		return useFactionColor;
	}

	public Color getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}

	public int getNum() {
		return num;
	}

	public float getDelay() {
		return delay;
	}

	/** A sound id for each ping by index; may be shorter than num, entries may be null or empty. */
	public List<String> getSounds() {
		return sounds;
	}
}
