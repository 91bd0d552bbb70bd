/*
 * Draws one red HitGlowRenderer at (128, 128) in normal mode and then in light mode. It samples
 * the centre and points out along x to check the white core, the red rim and how far the glow
 * reaches.
 */
package com.fs.starfarer.renderers;

import static org.junit.Assert.*;

import com.fs.starfarer.GLTestContext;

import java.awt.Color;

import org.junit.Test;

public class HitGlowRendererTest {

	@Test
	public void drawsTintedGlowWithWhiteCore() {
		GLTestContext.ensure();
		HitGlowRenderer glow = new HitGlowRenderer(20, 10, Color.red);
		glow.render(128, 128, 1f, false);
		int[] core = GLTestContext.pixel(128, 128);
		// 15 to the right of the centre, where only the tint shows.
		int[] outer = GLTestContext.pixel(143, 128);
		assertEquals(255, core[0]);
		assertTrue(core[1] > 100 && core[1] < 160);
		assertArrayEquals(new int[] {255, 0, 0}, outer);
		// 30 out, nothing may be lit in normal mode.
		assertFalse(GLTestContext.litNear(128 + 30, 128, 2));

		// light mode: 2.5x the radius, full white core
		GLTestContext.ensure();
		glow.setAlpha(1f);
		glow.render(128, 128, 1f, true);
		assertArrayEquals(new int[] {255, 255, 255}, GLTestContext.pixel(128, 128));
		// 22 out, still pure red in light mode, beyond where it would be in normal mode.
		assertArrayEquals(new int[] {255, 0, 0}, GLTestContext.pixel(128 + 22, 128));
	}
}
