/*
 * Checks ShipHaloRenderer's radius for the strike frigate, then renders its halo centred on (128,
 * 128) with a GL translate. It samples twelve points on a 75-unit circle for the blue tint and
 * checks that the centre is left dark.
 */
package com.fs.starfarer.renderers;

import static org.junit.Assert.*;

import com.fs.starfarer.GLTestContext;
import com.fs.starfarer.combat.CombatTestScene;
import com.fs.starfarer.combat.entities.Ship;

import org.junit.Test;
import org.lwjgl.opengl.GL11;

public class ShipHaloRendererTest {

	@Test
	public void drawsARingOfStreaksInTheHullStylesColours() {
		GLTestContext.ensure();
		CombatTestScene.fresh();
		Ship ship = CombatTestScene.deploy(0, "frigate_a_strike", 0, 0, 90).getShip();
		// a 50x70 sprite: 0.75 * 70 * 0.35 + 125
		assertEquals(143.375f, ShipHaloRenderer.computeRadius(ship), 0.01f);

		ShipHaloRenderer halo = new ShipHaloRenderer(ship);
		halo.rebuildSegments();
		halo.update(5f);
		// Push and pop keep the translation from carrying into later draws.
		GL11.glPushMatrix();
		GL11.glTranslatef(128, 128, 0);
		halo.render(0.3f);
		GL11.glPopMatrix();
		// streaks start 40 out and reach past 100, all around; the high-tech halo is blue
		for (int a = 0; a < 360; a += 30) {
			double r = Math.toRadians(a);
			int[] p = GLTestContext.pixel(128 + (int) (75 * Math.cos(r)), 128 + (int) (75 * Math.sin(r)));
			assertTrue("angle " + a, p[2] > p[0]);
		}
		assertFalse(GLTestContext.litNear(128, 128, 3));
	}
}
