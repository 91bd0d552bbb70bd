package com.fs.starfarer.renderers;

import static org.junit.Assert.*;

import com.fs.starfarer.GLTestContext;
import com.fs.starfarer.combat.base.CombatEntity;

import java.awt.Color;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class EffectManagerTest {

	/** An entity that is only an identity, as the manager uses it. */
	private static CombatEntity entity() {
		return (CombatEntity) Proxy.newProxyInstance(CombatEntity.class.getClassLoader(), new Class<?>[] {CombatEntity.class},
				(proxy, m, args) -> m.getName().equals("hashCode") ? System.identityHashCode(proxy)
						: m.getName().equals("equals") ? proxy == args[0] : null);
	}

	@Test
	public void stacksOnlyNearbyParticlesOfTheSameGroupAndColour() {
		CombatEntity ship = entity();
		CombatEntity other = entity();
		EffectManager m = new EffectManager();
		m.addOrStackParticle(0, 0, 1f, 10, Color.red, ship, null);
		// stacked: the first particle now lives 0.2 from now, so the group is empty after 0.3
		m.addOrStackParticle(10, 0, 0.2f, 10, Color.red, ship, null);
		m.advanceParticles(0.3f);
		assertFalse(m.hasParticlesOf(ship));

		// another colour, another group or 75 units away: a particle of its own
		m.addOrStackParticle(0, 0, 1f, 10, Color.red, ship, null);
		m.addOrStackParticle(0, 0, 0.2f, 10, Color.blue, ship, null);
		m.addOrStackParticle(0, 0, 0.2f, 10, Color.red, other, null);
		m.addOrStackParticle(80, 0, 0.2f, 10, Color.red, ship, null);
		m.addOrStackParticle(0, 0, 0f, 10, Color.red, ship, null);
		m.advanceParticles(0.3f);
		assertTrue(m.hasParticlesOf(ship));
		assertFalse(m.hasParticlesOf(other));
		m.advanceParticles(0.8f);
		assertFalse(m.hasParticlesOf(ship));

		// text particles are never stacked on
		Particle text = m.addTextParticle(0, 0, "120", 1f, Color.white, other, ship);
		assertFalse(text.isStackable());
		m.addOrStackParticle(0, 0, 0.2f, 10, Color.white, other, null);
		m.advanceParticles(0.5f);
		assertTrue(m.hasParticlesOf(other));
	}

	@Test
	public void rendersDotsAndRisingText() {
		GLTestContext.ensure();
		EffectManager m = new EffectManager();
		CombatEntity ship = entity();
		m.addOrStackParticle(60, 128, 1f, 20, Color.red, ship, null);
		m.addTextParticle(180, 100, "99", 1f, Color.white, ship, null);
		m.advanceParticles(0.5f);
		m.renderParticles(10f);
		// the dot stays where it is; only the text is raised
		int[] dot = GLTestContext.pixel(60, 128);
		assertTrue(dot[0] > 0 && dot[1] == 0);
		assertFalse(GLTestContext.litNear(60, 146, 2));
		// the text rose 15 units and is drawn 10 higher still, centred on x
		assertTrue(GLTestContext.litNear(180, 135, 1));
		assertFalse(GLTestContext.litNear(180, 115, 2));
	}
}
