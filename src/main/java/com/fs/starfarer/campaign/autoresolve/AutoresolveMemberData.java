package com.fs.starfarer.campaign.autoresolve;

import com.fs.starfarer.campaign.fleet.FleetMember;

/**
 * One member's part in an auto-resolved battle: the strength it brings, and the hull fraction it
 * comes out with (0 destroyed, 1 untouched).
 */
public class AutoresolveMemberData {

	private FleetMember member;
	private float strength;
	private float hullFraction = 1f;

	public AutoresolveMemberData(FleetMember member, float strength) {
		this.member = member;
		this.strength = strength;
	}

	public FleetMember getMember() {
		return member;
	}

	public float getStrength() {
		return strength;
	}

	public void setStrength(float strength) {
		this.strength = strength;
	}

	public float getHullFraction() {
		return hullFraction;
	}

	public void setHullFraction(float hullFraction) {
		this.hullFraction = hullFraction;
	}
}
