package com.fs.starfarer.combat.ai.missile;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.Main;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.ShipCombatAITest;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.prototype.Utils;

public class MissileAITest {

	private Ship source, target;

	@Before
	public void setUp() {
		Main.loadData();
		CombatEngine.reset();
		source = ShipCombatAITest.deploy(0, "frigate_a_strike", 0, 0).getShip();
		target = ShipCombatAITest.deploy(1, "frigate_a_seeker", 0, 1500).getShip();
		target.getVelocity().set(40f, 0f);
		source.setShipTarget(target);
	}

	/** A missile launched at facing, off the line to the target in the north (bearing 90). */
	private Missile launch(String specId, float facing) {
		Missile m = new Missile(SpecStore.getSpec(MissileSpec.class, specId), null, source, new Vector2f(0, 60), facing);
		CombatEngine.getInstance().addEntity(m);
		return m;
	}

	/**
	 * Flies the missile (its AI, then its motion) until it touches the target; returns the time
	 * taken. After a second its nose must have turned toward the target's launch bearing.
	 */
	private float fly(Missile m, AI ai) {
		float bearing = Utils.getAngle(m.getLocation(), target.getLocation());
		float offAtLaunch = Utils.getAngleDiff(m.getFacing(), bearing);
		float t = 0f;
		for (; t < 8f; t += 1f / 60f) {
			ai.advance(1f / 60f);
			m.advance(1f / 60f);
			target.advance(1f / 60f);
			if (t > 1f && t < 1.02f) {
				assertTrue(Utils.getAngleDiff(m.getFacing(), bearing) < offAtLaunch - 5f);
			}
			if (Utils.getDistance(m.getLocation(), target.getLocation()) < target.getCollisionRadius() + m.getCollisionRadius()) {
				return t;
			}
		}
		return t;
	}

	@Test
	public void missileAITurnsTowardItsTargetAndReachesIt() {
		Missile m = launch("guided_missile", 0f);
		MissileAI ai = new MissileAI(m, null, false);
		m.setAI(ai);
		assertSame(target, ai.getTarget());
		assertTrue(m.isGuided());
		assertTrue(fly(m, ai) < 8f);
	}

	@Test
	public void sidewinderTurnsTowardItsTargetAndReachesIt() {
		// it steers against the turn of the line of sight, which closes in when launched well
		// within 90 degrees of the target
		Missile m = launch("seeker_missile", 70f);
		MissileAISidewinder ai = new MissileAISidewinder(m, new Vector2f(target.getLocation()));
		m.setAI(ai);
		assertTrue(fly(m, ai) < 8f);
		assertSame(target, ai.getTarget());

		// with its target gone from the engine, it has none
		CombatEngine.getInstance().removeEntity(target);
		assertNull(ai.getTarget());
	}
}
