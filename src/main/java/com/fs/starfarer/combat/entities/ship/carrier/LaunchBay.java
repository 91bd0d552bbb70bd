package com.fs.starfarer.combat.entities.ship.carrier;

/** A carrier's fighter bay and the wing it launched. No hull here has one, so nothing creates one. */
public class LaunchBay {

	private FighterWing wing;

	/** The wing this bay launched, or null when it holds none. */
	public FighterWing getWing() {
		return wing;
	}
}
