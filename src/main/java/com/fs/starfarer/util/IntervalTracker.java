package com.fs.starfarer.util;

/** Counts time up to an interval drawn at random between min and max, then draws the next one. */
public class IntervalTracker {

	private float minInterval;
	private float maxInterval;
	private float interval;
	private float elapsed = 0f;
	private boolean elapsedThisFrame = false;

	public IntervalTracker(float minInterval, float maxInterval) {
		this.minInterval = minInterval;
		this.maxInterval = maxInterval;
		pickInterval();
	}

	private void pickInterval() {
		interval = minInterval + (float) Math.random() * (maxInterval - minInterval);
	}

	public void advance(float amount) {
		elapsed += amount;
		elapsedThisFrame = elapsed >= interval;
		if (elapsedThisFrame) {
			elapsed -= interval;
			pickInterval();
			if (elapsed > interval) elapsed = 0f;
		}
	}

	/** True after the advance() in which the interval ran out. */
	public boolean intervalElapsed() {
		return elapsedThisFrame;
	}
}
