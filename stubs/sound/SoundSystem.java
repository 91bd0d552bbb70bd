// Stand-in for the sound device: this machine has no sound output, so the SoundSystem keeps the
// sounds and the music track it was asked to play, with their state, and a clock that advances
// with the frames; it plays nothing. Sound lengths are nominal, as no sound files are read.
package sound;

import java.util.ArrayList;
import java.util.List;

public class SoundSystem {

	/** Nominal length of a sound effect, in seconds. */
	public static final float SOUND_LENGTH = 1f;
	/** Nominal length of a music track, in seconds. */
	public static final float MUSIC_LENGTH = 120f;

	private static SoundSystem instance;

	public static SoundSystem getInstance() {
		if (instance == null) {
			instance = new SoundSystem();
		}
		return instance;
	}

	private float time = 0f;
	private List<Sound> playing = new ArrayList<Sound>();
	private Sound music;

	/** Seconds since the sound system started, advanced by the frames. */
	public float getTime() {
		return time;
	}

	public void advance(float amount) {
		time += amount;
		for (Sound sound : new ArrayList<Sound>(playing)) {
			sound.advance(amount);
			if (!sound.isPlaying()) playing.remove(sound);
		}
		if (music != null) music.advance(amount);
	}

	/** Starts a sound effect at (x, y). */
	public Sound playSound(String id, float pitch, float volume, float x, float y, boolean loop) {
		Sound sound = new Sound(id, SOUND_LENGTH, loop);
		sound.setPitch(pitch);
		sound.setVolume(volume);
		sound.setLocation(x, y, 0);
		sound.play();
		playing.add(sound);
		return sound;
	}

	/** The sound effects playing now. */
	public List<Sound> getPlaying() {
		return playing;
	}

	/** Starts a music track in place of the one playing. */
	public Sound playMusic(String id, boolean loop) {
		stopMusic();
		music = new Sound(id, MUSIC_LENGTH, loop);
		music.play();
		return music;
	}

	public void stopMusic() {
		if (music != null) music.stop();
		music = null;
	}

	/** The music track last started, or null; it may have finished playing. */
	public Sound getMusic() {
		return music;
	}
}
