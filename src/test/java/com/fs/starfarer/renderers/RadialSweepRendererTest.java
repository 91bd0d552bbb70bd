package com.fs.starfarer.renderers;

import static org.junit.Assert.*;

import com.fs.starfarer.GLTestContext;
import com.fs.starfarer.combat.CombatTestScene;
import com.fs.starfarer.combat.entities.Ship;

import java.awt.Color;

import org.junit.Test;

public class RadialSweepRendererTest {

	@Test
	public void drawsABandAlongTheHullsOutline() {
		GLTestContext.ensure();
		CombatTestScene.fresh();
		Ship ship = CombatTestScene.deploy(0, "frigate_a_strike", 128, 128, 90).getShip();
		RadialSweepRenderer sweep = new RadialSweepRenderer(ship);
		sweep.advance(0.5f);
		sweep.drawSweep(ship, 128, 128, 30, 70, Color.green, 1f);
		// the hull edge is 45 ahead (35 plus the 10 of padding) and 35 abeam; the band is
		// brightest there and fades out 40 beyond
		int[] ahead = GLTestContext.pixel(128, 128 + 47);
		assertTrue(ahead[1] > 100 && ahead[0] == 0);
		assertTrue(GLTestContext.pixel(128 + 37, 128)[1] > 100);
		assertFalse(GLTestContext.litNear(128, 128 + 88, 1));
		assertFalse(GLTestContext.litNear(128, 128, 10));
	}
}
