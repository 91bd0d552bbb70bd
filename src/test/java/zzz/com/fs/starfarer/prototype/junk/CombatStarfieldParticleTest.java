/*
 * Draws two starfield particles through a particle group after ten seconds and checks that only
 * points on the expected diagonals are lit.
 */
package zzz.com.fs.starfarer.prototype.junk;

import static org.junit.Assert.*;

import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.starfarer.GLTestContext;

import org.junit.Test;

public class CombatStarfieldParticleTest {

	@Test
	public void groupDrawsTheTestLinesOnce() {
		GLTestContext.ensure();
		DynamicParticleGroup group = new DynamicParticleGroup();
		group.add(new CombatStarfieldParticle(5, 5));
		group.add(new CombatStarfieldParticle(50, 5));
		group.advance(10f);
		group.render(0, 0);
		// the two diagonal lines from (10, 10) and (20, 20)
		assertTrue(GLTestContext.litNear(100, 100, 1));
		assertTrue(GLTestContext.litNear(200, 200, 1));
		// The point (100, 150) lies off both diagonals, so it must stay dark.
		assertFalse(GLTestContext.litNear(100, 150, 3));
	}
}
