package com.fs.starfarer.renderers.damage;

import static org.junit.Assert.*;

import org.junit.Test;

public class DebrisChunkTest {

	@Test
	public void fadesOutOverItsLifetimeThenStartsAnewUnlessHeld() {
		DebrisChunk c = new DebrisChunk();
		float before = 0f;
		boolean renewed = false;
		for (int i = 0; i < 300 && !renewed; i++) {
			before = c.getIntensity();
			renewed = c.update(0.001f);
		}
		// the lifetime is 0.0625 to 0.25: by its end the chunk has faded out, then starts at full
		assertTrue(renewed);
		assertTrue(before < 0.1f);
		c.update(0.001f);
		assertTrue(c.getIntensity() >= 0.5f);

		// once a hold time is set up, it fades out and stays so
		c.setupLifetime();
		for (int i = 0; i < 100; i++) {
			assertFalse(c.update(0.01f));
		}
		assertEquals(0f, c.getIntensity(), 0f);
	}
}
