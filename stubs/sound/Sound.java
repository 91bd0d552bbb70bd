// Stand-in for the sound device's sound: this machine has no sound output, so a Sound keeps the
// state its callers set and read (id, pitch, volume, location, play time, playing or not) and
// plays nothing.
package sound;

public class Sound {

	private final String id;
	private final float length;
	private final boolean looping;
	private float pitch = 1f;
	private float volume = 1f;
	private float x, y;
	private float time = 0f;
	private boolean playing = false;

	/** A sound of length seconds; a looping one plays until stopped. */
	public Sound(String id, float length, boolean looping) {
		this.id = id;
		this.length = length;
		this.looping = looping;
	}

	public String getId() {
		return id;
	}

	public void play() {
		playing = true;
		time = 0f;
	}

	public void stop() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	/** Seconds played; a one-shot sound stops at its length, a loop wraps. */
	void advance(float amount) {
		if (!playing) return;
		time += amount;
		if (time >= length) {
			if (looping) {
				time %= length;
			} else {
				playing = false;
			}
		}
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public float getVolume() {
		return volume;
	}

	public void setLocation(float x, float y, float z) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}
}
