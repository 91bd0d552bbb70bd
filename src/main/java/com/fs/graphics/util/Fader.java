package com.fs.graphics.util;

/**
 * A brightness in [0, 1] that moves toward 1 over the fade-in duration after fadeIn() and toward 0
 * over the fade-out duration after fadeOut(), as advance() is called.
 */
public class Fader {

	private float brightness;
	private float durationIn;
	private float durationOut;
	/** 1 while fading in, -1 while fading out, 0 when still. */
	private int direction = 0;
	/** On reaching 1, start fading out. */
	private boolean bounceDown;
	/** On reaching 0, start fading in. */
	private boolean bounceUp;

	public Fader(float brightness, float duration) {
		this(brightness, duration, duration);
	}

	public Fader(float brightness, float durationIn, float durationOut) {
		this(brightness, durationIn, durationOut, false, false);
	}

	public Fader(float brightness, float durationIn, float durationOut, boolean bounceDown, boolean bounceUp) {
		this.brightness = brightness;
		this.durationIn = durationIn;
		this.durationOut = durationOut;
		this.bounceDown = bounceDown;
		this.bounceUp = bounceUp;
	}

	public void fadeIn() {
		direction = 1;
	}

	public void fadeOut() {
		direction = -1;
	}

	public void forceIn() {
		brightness = 1f;
		direction = 0;
	}

	public void forceOut() {
		brightness = 0f;
		direction = 0;
	}

	public void advance(float amount) {
		if (direction > 0) {
			brightness = durationIn <= 0 ? 1f : brightness + amount / durationIn;
			if (brightness >= 1f) {
				brightness = 1f;
				direction = bounceDown ? -1 : 0;
			}
		} else if (direction < 0) {
			brightness = durationOut <= 0 ? 0f : brightness - amount / durationOut;
			if (brightness <= 0f) {
				brightness = 0f;
				direction = bounceUp ? 1 : 0;
			}
		}
	}

	public float getBrightness() {
		return brightness;
	}

	public boolean isFadingIn() {
		return direction > 0;
	}

	public boolean isFadingOut() {
		return direction < 0;
	}

	public boolean isFadedIn() {
		return brightness >= 1f;
	}

	public boolean isFadedOut() {
		return brightness <= 0f;
	}
}
