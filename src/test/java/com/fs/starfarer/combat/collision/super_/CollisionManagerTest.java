/*
 * Drives collision handling three ways. First, a full engine run where two frigates accelerate
 * head-on until the first impact is recorded. Second, direct calls to the static separation,
 * impulse and probe helpers with velocities set by hand. Third, a standalone manager fed pairs by
 * hand to check how impacts repeat and how pairs expire. Each case starts from
 * CombatTestScene.fresh(). Impacts are counted from the static list in CollisionEffects, which the
 * third case clears itself before counting.
 */
package com.fs.starfarer.combat.collision.super_;

import static org.junit.Assert.*;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatTestScene;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.effects.CollisionEffects;

public class CollisionManagerTest {

	@Test
	public void twoShipsDrivenIntoEachOtherBounceApartAndLoseHitpoints() {
		CombatEngine engine = CombatTestScene.fresh();
		Ship a = CombatTestScene.deploy(0, "frigate_a_strike", -300, 0, 0).getShip();
		Ship b = CombatTestScene.deploy(1, "frigate_a_seeker", 300, 0, 180).getShip();
		int impacts = 0;
		int frame = 0;
		// The loop stops on the frame the first impact appears, or after 600 frames (10 s at 1/60
		// s) if the ships never meet.
		for (; frame < 600 && impacts == 0; frame++) {
			// Commands are given again before every advance so both ships keep accelerating right
			// up to contact.
			a.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
			b.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
			engine.advance(1 / 60f);
			impacts = CollisionEffects.getImpacts().size();
		}
		assertEquals("one impact on first contact", 1, impacts);
		assertTrue(engine.getCollisionManager().hasContactWith(a));
		// bounced: they no longer close, they open
		assertTrue(b.getVelocity().x - a.getVelocity().x > 0);
		assertTrue(a.getHitpoints() < a.getMaxHitpoints());
		assertTrue(b.getHitpoints() < b.getMaxHitpoints());
		assertTrue(a.getArmorGrid().getArmorFraction() < 1f);
		// apart, the pair is dropped: the next contact is a new impact
		for (int i = 0; i < 120; i++) {
			engine.advance(1 / 60f);
		}
		// The centres must be further apart than the sum of the radii, so the contact check that
		// follows is made with the bodies no longer overlapping.
		assertTrue(Vector2f.sub(b.getLocation(), a.getLocation(), new Vector2f()).length() > a.getCollisionRadius() + b.getCollisionRadius());
		assertFalse(engine.getCollisionManager().hasContactWith(a));
	}

	@Test
	public void separationPushesTheLighterBodyMoreAndImpulseKeepsMomentum() {
		CombatTestScene.fresh();
		Ship a = CombatTestScene.deploy(0, "frigate_a_strike", 0, 0, 0).getShip();
		Ship b = CombatTestScene.deploy(1, "destroyer_a_strike", 90, 0, 0).getShip();
		// The frigate at 0 and the destroyer at 90 overlap while both are at rest, so any velocity
		// after this call comes from the separation push alone.
		CollisionManager.separate(a, b, 1 / 60f);
		assertTrue(a.getVelocity().x < 0 && b.getVelocity().x > 0);
		assertTrue(-a.getVelocity().x > b.getVelocity().x);
		// opening faster than 50 a second: no more push
		a.getVelocity().set(-100, 0);
		b.getVelocity().set(0, 0);
		CollisionManager.separate(a, b, 1 / 60f);
		assertEquals(-100f, a.getVelocity().x, 0f);

		a.getVelocity().set(200, 0);
		b.getVelocity().set(0, 0);
		a.setAngularVelocity(0);
		b.setAngularVelocity(0);
		// b is at rest, so the momentum along x before the impulse is a's mass times 200. Angular
		// velocities are zeroed so both bodies start from the same rotational state.
		float before = a.getMass() * 200;
		// The returned 200 is the closing speed of a at 200 against b at 0. The momentum check
		// allows 0.5 for float rounding.
		float speed = CollisionManager.applyImpulse(a, b, new Vector2f(40, 0));
		assertEquals(200f, speed, 0.01f);
		assertEquals(before, a.getMass() * a.getVelocity().x + b.getMass() * b.getVelocity().x, 0.5f);
		assertTrue(b.getVelocity().x > 0);

		// probes: one meeting the ship's motion slows it; one from a standstill never speeds it up
		b.getVelocity().set(100, 0);
		b.setAngularVelocity(0);
		// A point 40 units ahead of b's centre along +x, the direction b is moving.
		Vector2f nose = new Vector2f(b.getLocation().x + 40, b.getLocation().y);
		// The expected 150 is the probe's 50 plus b's 100, the two speeds meeting head-on at the
		// nose.
		assertEquals(150f, CollisionManager.collideDirected(50f, b, nose), 0.01f);
		assertTrue(b.getVelocity().x < 100f);
		b.getVelocity().set(0, 0);
		// The segment runs from 100 beyond the nose back to it while b is at rest; b's velocity
		// must stay exactly zero.
		CollisionManager.collideSegment(new Vector2f(nose.x + 100, nose.y), 50f, b, nose);
		assertEquals(0f, b.getVelocity().length(), 0f);
	}

	@Test
	public void continuedContactRepeatsTheImpactEveryQuarterSecond() {
		CombatTestScene.fresh();
		Ship a = CombatTestScene.deploy(0, "frigate_a_strike", 0, 0, 0).getShip();
		Ship b = CombatTestScene.deploy(1, "frigate_a_seeker", 70, 0, 180).getShip();
		// A bare manager rather than the engine's, so only the calls in this case change its
		// pairs.
		CollisionManager manager = new CollisionManager();
		Vector2f point = new Vector2f(35, 0);
		CollisionEffects.clear();
		// steps of 0.1 s, the pair handed over either way round
		for (int i = 0; i < 6; i++) {
			if (i % 2 == 0) manager.handleCollision(a, b, point, true, true, 0.1f);
			else manager.handleCollision(b, a, point, true, true, 0.1f);
			manager.advance(0.1f);
		}
		assertEquals(2, CollisionEffects.getImpacts().size());
		// a pair not handed over between two advances is dropped
		manager.handleCollision(a, b, point, true, true, 0.1f);
		manager.advance(0.1f);
		// The advance just after a hand-over keeps the pair.
		assertTrue(manager.hasContactWith(b));
		manager.advance(0.1f);
		// A second advance with no hand-over between removes the pair.
		assertFalse(manager.hasContactWith(b));
		// The count rises from 2 to 3, so the hand-over made after the loop recorded one more
		// impact.
		assertEquals(3, CollisionEffects.getImpacts().size());
	}
}
