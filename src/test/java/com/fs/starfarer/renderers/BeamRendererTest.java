/*
 * Checks both BeamRenderer draw paths in the test GL context: drawBeam for a horizontal laser and
 * drawBeamSimple for a vertical one. Each is sampled on its midpoint and off to the side.
 */
package com.fs.starfarer.renderers;

import static org.junit.Assert.*;

import com.fs.starfarer.GLTestContext;

import java.awt.Color;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class BeamRendererTest {

	@Test
	public void drawsBeamsAlongTheLine() {
		GLTestContext.ensure();
		BeamRenderer.BeamState state = new BeamRenderer.BeamState(BeamRenderer.BeamType.LASER);
		state.advance(0.5f, 64f);
		// After advancing 0.5 with 64 passed, the core offset is expected at 0.75.
		assertEquals(0.75f, state.getCoreOffset(), 0.001f);
		BeamRenderer.drawBeam(state, Color.red, Color.blue, false, 1, 1,
				new Vector2f(40, 128), new Vector2f(220, 128), 12, 1f, 1f, 1f);
		int[] mid = GLTestContext.pixel(128, 128);
		// Both red and blue reach 255 at the midpoint, so both colours add on the axis.
		assertEquals(255, mid[0]);
		assertEquals(255, mid[2]);
		assertFalse(GLTestContext.litNear(128, 150, 3));
		assertFalse(GLTestContext.litNear(20, 128, 3));

		// Called again so the vertical beam is checked without the horizontal one's pixels.
		GLTestContext.ensure();
		BeamRenderer.drawBeamSimple(state, Color.red, Color.blue, false,
				new Vector2f(128, 40), new Vector2f(128, 220), 12, 1f, 1f);
		assertTrue(GLTestContext.litNear(128, 128, 0));
		// 22 to the side of the vertical axis must stay dark.
		assertFalse(GLTestContext.litNear(150, 128, 3));
	}
}
