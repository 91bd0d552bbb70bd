/*
 * Checks SoundPlayer loops: a loop renewed each frame follows its owner's position, another
 * owner's loop of the same sound close by is not kept, and once renewals stop the loop fades out
 * and is removed from the list.
 */
package com.fs.starfarer.String;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

import sound.Sound;

public class SoundPlayerTest {

	/**
	 * Matches owners by identity; null when the owner has no loop.
	 */
	private static FadingSound loopOf(Object owner) {
		for (FadingSound loop : SoundPlayer.getLoops()) {
			if (loop.getOwner() == owner) return loop;
		}
		return null;
	}

	@Test
	public void loopFollowsItsOwnerThenFadesOutOverItsFadeTimeAndIsDropped() {
		Object owner = new Object();
		Object other = new Object();
		for (int i = 1; i <= 30; i++) {
			SoundPlayer.playLoop("hum", owner, 1f, 0.8f, new Vector2f(10f * i, 0f));
			// another owner's loop of the same sound close by is covered by this one
			SoundPlayer.playLoop("hum", other, 1f, 0.8f, new Vector2f(10f * i + 50f, 0f));
			SoundPlayer.advance(1f / 60f);
		}
		FadingSound loop = loopOf(owner);
		Sound sound = loop.getSound();
		assertEquals(null, loopOf(other));
		assertTrue(sound.isPlaying());
		assertEquals(0.8f, sound.getVolume(), 0.01f);
		assertEquals(300f, sound.getX(), 0.01f);

		// Fifteen frames are 0.25 s and bring the volume from 0.8 to about 0.4, so the fade runs
		// about 0.5 s; the next 16 frames go past its end.
		for (int i = 0; i < 15; i++) SoundPlayer.advance(1f / 60f);
		assertEquals(0.4f, sound.getVolume(), 0.03f);
		assertTrue(loopOf(owner) != null);
		for (int i = 0; i < 16; i++) SoundPlayer.advance(1f / 60f);
		assertEquals(null, loopOf(owner));
		assertFalse(sound.isPlaying());
	}
}
