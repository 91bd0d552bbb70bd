package com.fs.starfarer.renderers;

import static org.junit.Assert.*;

import com.fs.starfarer.GLTestContext;

import org.junit.Test;

public class FriendFoeIndicatorTest {

	@Test
	public void drawsTheShapeOfTheOwnersAllegianceAfterAFade() {
		GLTestContext.ensure();
		FriendFoeIndicator ff = new FriendFoeIndicator(40, 4);
		// the player's side (0): the neutral circle fades out, then the friend square fades in
		ff.updateAllegiance(0.3f, 0, false);
		assertEquals(FriendFoeIndicator.Allegiance.NEUTRAL, ff.getState());
		ff.updateAllegiance(0.3f, 0, false);
		assertEquals(FriendFoeIndicator.Allegiance.FRIEND, ff.getState());
		ff.render(128, 128, 1f);
		int[] edge = GLTestContext.pixel(90, 128);
		assertTrue(edge[1] > edge[0] && edge[1] > 0);
		assertTrue(GLTestContext.litNear(90, 166, 1));
		assertFalse(GLTestContext.litNear(128, 128, 10));

		// the other side: a foe diamond, with tips at 1.3 times the size and no square corners
		ff.updateAllegiance(0.3f, 1, false);
		ff.updateAllegiance(0.3f, 1, false);
		assertEquals(FriendFoeIndicator.Allegiance.FOE, ff.getState());
		GLTestContext.ensure();
		ff.render(128, 128, 1f);
		int[] tip = GLTestContext.pixel(78, 128);
		assertTrue(tip[0] > tip[1] && tip[0] > 0);
		assertFalse(GLTestContext.litNear(90, 166, 1));

		// owner 100 is neutral; an allied ship of the player's side is an ally
		ff.updateAllegiance(0.3f, 100, false);
		ff.updateAllegiance(0.3f, 100, false);
		assertEquals(FriendFoeIndicator.Allegiance.NEUTRAL, ff.getState());
		ff.updateAllegiance(0.3f, 0, true);
		ff.updateAllegiance(0.3f, 0, true);
		assertEquals(FriendFoeIndicator.Allegiance.ALLY, ff.getState());
		GLTestContext.ensure();
		ff.render(128, 128, 1f);
		int[] ring = GLTestContext.pixel(128 + 38, 128);
		assertTrue(ring[2] > ring[0]);
		assertFalse(GLTestContext.litNear(128 + 20, 128 + 20, 1));

		// a state set directly after a render draws its own shape and colour
		ff.setState(FriendFoeIndicator.Allegiance.FOE);
		GLTestContext.ensure();
		ff.render(128, 128, 1f);
		tip = GLTestContext.pixel(78, 128);
		assertTrue(tip[0] > tip[2] && tip[0] > 0);
		assertFalse(GLTestContext.litNear(128 + 38, 128, 1));
	}
}
