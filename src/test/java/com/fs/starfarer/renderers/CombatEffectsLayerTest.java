/*
 * Renders a live CombatEngine through the test GL context and checks three effects: a collision
 * glow with a damage number, a firing beam, and damage decals on a hull. The viewport is set to
 * the context's square, so the world positions used here are the pixel positions sampled. Most
 * cases render, advance, then render again, to compare the frame before an event with the one
 * after.
 */
package com.fs.starfarer.renderers;

import static org.junit.Assert.*;

import com.fs.starfarer.GLTestContext;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatTestScene;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Weapon;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class CombatEffectsLayerTest {

	/**
	 * Every case starts here, with a GL context and a fresh scene sharing one viewport.
	 */
	private static CombatEngine scene() {
		GLTestContext.ensure();
		CombatEngine engine = CombatTestScene.fresh();
		engine.getViewport().set(0, 0, GLTestContext.SIZE, GLTestContext.SIZE);
		return engine;
	}

	@Test
	public void shipsThatCollideGetAGlowAndADamageNumber() {
		CombatEngine engine = scene();
		// Frigates at x 90 and 160, closing at 200 a second, so the single tick below brings them
		// into contact as the second render expects.
		Ship a = CombatTestScene.deploy(0, "frigate_a_strike", 90, 128, 0).getShip();
		Ship b = CombatTestScene.deploy(1, "frigate_a_seeker", 160, 128, 180).getShip();
		a.getVelocity().set(100, 0);
		b.getVelocity().set(-100, 0);
		engine.render();
		// above the hulls, where the number rises over the contact point
		assertFalse(GLTestContext.litNear(125, 163, 2));
		engine.advance(1 / 60f);
		// A fresh target before the second render, so only the new frame is sampled.
		GLTestContext.ensure();
		engine.render();
		assertTrue(GLTestContext.pixel(125, 163)[0] > 100);
	}

	@Test
	public void aBeamIsDrawnWhileItsWeaponFires() {
		CombatEngine engine = scene();
		// The ship sits at (-400, 60) and the mouse target at (300, 60), so x 128 on y 60 lies on
		// the beam's path.
		Ship ship = CombatTestScene.deploy(0, "frigate_a_seeker", -400, 60, 0).getShip();
		Weapon beam = null;
		for (WeaponAPI w : ship.getAllWeapons()) {
			// The last beam weapon in the list is kept; the test needs the seeker to carry at
			// least one.
			if (((Weapon) w).getSpec().isBeam()) beam = (Weapon) w;
		}
		engine.render();
		ship.getMouseTarget().set(300, 60);
		beam.fire();
		engine.advance(1 / 60f);
		GLTestContext.ensure();
		engine.render();
		// beam_lance, 20 wide: its fringe colour at the edge, white on the axis
		assertArrayEquals(new int[] {80, 160, 255}, GLTestContext.pixel(128, 52));
		assertArrayEquals(new int[] {255, 255, 255}, GLTestContext.pixel(128, 60));
		assertFalse(GLTestContext.litNear(128, 90, 2));

		// After 0.2 s more without firing, the beam must be gone.
		engine.advance(0.2f);
		GLTestContext.ensure();
		engine.render();
		assertFalse(GLTestContext.litNear(128, 60, 2));
	}

	@Test
	public void damageDecalsStayOnTheHull() {
		CombatEngine engine = scene();
		Ship ship = CombatTestScene.deploy(0, "frigate_a_strike", 128, 128, 90).getShip();
		// 2000 damage at the hull's centre, with a null damage type.
		ship.applyDamage(new Vector2f(128, 128), new DamageInfo(2000, false, null), false, 0, null);
		engine.render();
		// the hull, 64 wide, is scorched; the armour grid reaches 5.5 units past its side
		assertTrue(GLTestContext.pixel(150, 128)[0] < 200);
		// x 163 lies past the hull edge at 160 but within the grid's reach to 165.5, so a lit
		// pixel there would mean the decal followed the grid, not the hull.
		assertFalse(GLTestContext.litNear(163, 128, 1));
	}
}
