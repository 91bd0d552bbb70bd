/*
 * Checks the debris system by spawning debris at the centre of a 256 by 256 viewport, advancing
 * and rendering it, then testing for lit pixels near the spawn point.
 */
package com.fs.starfarer.renderers.damage;

import static org.junit.Assert.*;

import com.fs.starfarer.GLTestContext;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatTestScene;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class DebrisParticleSystemTest {

	/**
	 * Returns whether anything is lit within 40 of the spawn point after 0.2 seconds; the caller
	 * must set the combat viewport first, since the result depends on it.
	 */
	private static boolean debrisAfter(float damageSoFar, float damage) {
		GLTestContext.ensure();
		DebrisParticleSystem debris = new DebrisParticleSystem();
		debris.advance(0f);
		debris.spawnDebris(new Vector2f(128, 128), new Vector2f(), 0f, damageSoFar, damage);
		debris.advance(0.2f);
		debris.render(0, 0);
		return GLTestContext.litNear(128, 128, 40);
	}

	@Test
	public void spawnsAChunkEachTimeTheDamageCrossesAStep() {
		CombatTestScene.fresh();
		CombatEngine.getInstance().getViewport().set(0, 0, 256, 256);
		// The totals run 190 to 220, crossing 200, and 10 to 25, crossing 20.
		assertTrue(debrisAfter(190, 30));
		assertTrue(debrisAfter(10, 15));
		// under 20 without crossing a multiple of 20, or no damage: nothing
		assertFalse(debrisAfter(0, 19));
		assertFalse(debrisAfter(50, 0));
		// the chunks fade out over their lifetime and are gone after it
		GLTestContext.ensure();
		DebrisParticleSystem debris = new DebrisParticleSystem();
		debris.advance(0f);
		debris.spawnDebris(new Vector2f(128, 128), new Vector2f(), 0f, 0, 200);
		debris.advance(5f);
		debris.render(0, 0);
		// The radius of 60 is wider than the helper's 40, so a miss here means no chunk remains
		// nearby.
		assertFalse(GLTestContext.litNear(128, 128, 60));
		// away from the view: nothing
		CombatEngine.getInstance().getViewport().set(1000, 1000, 256, 256);
		// The damage matches the first case, so only the viewport position differs.
		assertFalse(debrisAfter(190, 30));
	}
}
