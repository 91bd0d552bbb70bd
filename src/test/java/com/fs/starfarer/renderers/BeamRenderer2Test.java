/*
 * Advances a beam TrailState, then draws one horizontal beam through the test GL context. It
 * samples points on, behind, past and beside the line to check where the beam and its tail are
 * drawn.
 */
package com.fs.starfarer.renderers;

import static org.junit.Assert.*;

import com.fs.starfarer.GLTestContext;

import java.awt.Color;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class BeamRenderer2Test {

	@Test
	public void drawsTrailFromStartToEndWithTailBehind() {
		GLTestContext.ensure();
		BeamRenderer2.TrailState trail = new BeamRenderer2.TrailState(null);
		trail.advance(0.25f, 1f);
		// The expected 0.75 equals 1 minus the 0.25 advanced.
		assertEquals(0.75f, trail.getScrollOffset(), 0.001f);
		BeamRenderer2.drawBeam(trail, new Vector2f(1, 0), Color.green, Color.blue,
				new Vector2f(100, 128), new Vector2f(200, 128), 10, 1, 1f);
		int[] body = GLTestContext.pixel(110, 128);
		assertTrue(body[1] > 0 && body[2] > 0);
		// the tail behind 'from' is 20% of the length
		assertTrue(GLTestContext.litNear(90, 128, 1));
		// (150, 140) is 12 off the axis and x 210 is 10 past the end.
		assertFalse(GLTestContext.litNear(150, 140, 2));
		assertFalse(GLTestContext.litNear(210, 128, 2));
		assertFalse(GLTestContext.litNear(70, 128, 2));
	}
}
