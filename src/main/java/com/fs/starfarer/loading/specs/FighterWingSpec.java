package com.fs.starfarer.loading.specs;

import org.json.JSONObject;

/** A fighter wing: how many fighters and what role ("FIGHTER", "BOMBER", "INTERCEPTOR", "SUPPORT", "ASSAULT"). */
public class FighterWingSpec {
	private int numFighters;
	private String role;
	private boolean alwaysEscort;
	private String hullId;

	public FighterWingSpec(String id, JSONObject json) {
		numFighters = json.getInt("numFighters");
		role = json.getString("role");
		alwaysEscort = json.optBoolean("alwaysEscort", false);
		hullId = json.optString("hull", null);
	}

	public int getNumFighters() {
		return numFighters;
	}

	public boolean isRegularFighter() {
		return role.equals("FIGHTER");
	}

	public boolean isBomber() {
		return role.equals("BOMBER");
	}

	public boolean isInterceptor() {
		return role.equals("INTERCEPTOR");
	}

	public boolean isSupport() {
		return role.equals("SUPPORT");
	}

	public boolean isAssault() {
		return role.equals("ASSAULT");
	}

	/** The fighters' hull (a HullSpec id), or null. */
	public String getHullId() {
		return hullId;
	}

	public boolean isAlwaysEscort() {
		return alwaysEscort;
	}
}
