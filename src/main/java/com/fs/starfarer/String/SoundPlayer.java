package com.fs.starfarer.String;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

import sound.Sound;
import sound.SoundSystem;

/**
 * Plays sounds through the sound system: one-shot sounds, and looped sounds that are asked for
 * each frame they should keep playing. A loop asked for again is updated; one no longer asked for
 * fades out and, once faded out, is stopped and dropped.
 */
public class SoundPlayer {

	/** Range and falloff, in world units, of looped sounds. */
	public static final float LOOP_RANGE = 1000f;
	public static final float LOOP_FALLOFF = 500f;

	private static List<FadingSound> loops = new ArrayList<FadingSound>();
	private static List<FadingSound> asked = new ArrayList<FadingSound>();

	/** A one-shot sound at loc. */
	public static void play(String id, float pitch, float volume, Vector2f loc, Vector2f vel) {
		SoundSystem.getInstance().playSound(id, pitch, volume, loc.x, loc.y, false);
	}

	public static void playSound(String id, float pitch, float volume, Vector2f loc, Vector2f vel) {
		play(id, pitch, volume, loc, vel);
	}

	/**
	 * Keeps the looped sound id of owner playing at loc through this frame. A loop of the same
	 * sound close by that another owner asked for this frame covers this one.
	 */
	public static void playLoop(String id, Object owner, float pitch, float volume, Vector2f loc) {
		FadingSound wanted = new FadingSound(new Sound(id, 0f, true), owner, pitch, volume, loc.x, loc.y, LOOP_RANGE, LOOP_FALLOFF);
		for (FadingSound loop : loops) {
			if (loop.isDuplicateOf(wanted)) {
				loop.update(pitch, volume, loc.x, loc.y, LOOP_RANGE, LOOP_FALLOFF);
				if (!asked.contains(loop)) asked.add(loop);
				return;
			}
		}
		for (FadingSound loop : asked) {
			if (loop.isSimilarTo(wanted)) return;
		}
		Sound sound = SoundSystem.getInstance().playSound(id, pitch, 0f, loc.x, loc.y, true);
		FadingSound loop = new FadingSound(sound, owner, pitch, volume, loc.x, loc.y, LOOP_RANGE, LOOP_FALLOFF);
		loops.add(loop);
		asked.add(loop);
	}

	/** Once a frame, after the frame's sounds were asked for: fades the loops and advances the sound system. */
	public static void advance(float amount) {
		for (FadingSound loop : new ArrayList<FadingSound>(loops)) {
			if (asked.contains(loop)) {
				loop.getFader().fadeIn();
			} else {
				loop.fadeOut();
			}
			loop.advance(amount);
			loop.update(loop.getPitch(), loop.getVolume(), loop.getX(), loop.getY(), loop.getRange(), loop.getFalloff());
			if (loop.isFadedOut()) {
				loop.getSound().stop();
				loops.remove(loop);
			}
		}
		asked.clear();
		SoundSystem.getInstance().advance(amount);
	}

	/** The looped sounds playing or fading out. */
	public static List<FadingSound> getLoops() {
		return loops;
	}
}
