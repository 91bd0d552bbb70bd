package com.fs.starfarer.campaign;

import com.fs.util.DoNotObfuscate;

/** Campaign time: a day passes in SECONDS_PER_DAY seconds of play. */
public class CampaignClock implements DoNotObfuscate {

	public static final float SECONDS_PER_DAY = 10f;

	private float elapsedDays = 0f;

	public void advance(float realSeconds) {
		elapsedDays += convertToDays(realSeconds);
	}

	public float convertToDays(float realSeconds) {
		return realSeconds / SECONDS_PER_DAY;
	}

	public float getElapsedDays() {
		return elapsedDays;
	}
}
