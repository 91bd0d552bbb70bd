package com.fs.starfarer.combat.ai;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.Main;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.EngineController;
import com.fs.starfarer.loading.specs.HullSpec;

public class ShipAIUtilsTest {

	@Before
	public void setUp() {
		Main.loadData();
		CombatEngine.reset();
	}

	@Test
	public void searchesSkipAlliesHulksAndWhatIsOutOfRange() {
		Ship us = ShipCombatAITest.deploy(0, "frigate_a_strike", 0, 0).getShip();
		ShipCombatAITest.deploy(0, "frigate_a_strike", 100, 0);
		Ship near = ShipCombatAITest.deploy(1, "frigate_a_seeker", 0, 800).getShip();
		Ship far = ShipCombatAITest.deploy(1, "destroyer_a_support", 0, -1500).getShip();

		assertSame(near, ShipAIUtils.findNearestEnemyWithin(us, 1000f));
		assertNull(ShipAIUtils.findNearestEnemyWithin(us, 700f));
		assertSame(far, ShipAIUtils.findNearestEnemyAtLeastSize(us, Ship.HullSize.DESTROYER, 5000f));
		assertEquals(2, ShipAIUtils.countEnemiesInArc(us, 0f, 360f, 2000f));
		// the sum of threat values: a frigate 1, a destroyer 2
		assertEquals(3f, ShipAIUtils.countThreatInArc(us, 0f, 360f, 2000f, true), 0.001f);

		near.setHitpoints(1f);
		near.applyDamage(near.getLocation(), new com.fs.starfarer.combat.collision.DamageInfo(10000f, false,
				com.fs.starfarer.api.combat.DamageType.HIGH_EXPLOSIVE), true, 0f, us);
		assertTrue(near.isHulk());
		assertSame(far, ShipAIUtils.findNearestEnemyWithin(us, 2000f));

		// allies sum their threat values too: a civilian destroyer counts a quarter of 2
		Ship civilian = ShipCombatAITest.deploy(0, "destroyer_a_strike", 0, 200).getShip();
		civilian.getHullSpec().getHints().add(com.fs.starfarer.api.combat.ShipHullSpecAPI.ShipTypeHints.CIVILIAN);
		assertEquals(1.5f, ShipAIUtils.countShipsInArc(us, 0f, 360f, 2000f, false, false), 0.001f);
	}

	@Test
	public void aimLeadsAMovingTarget() {
		Ship us = ShipCombatAITest.deploy(0, "frigate_a_strike", 0, 0).getShip();
		Ship target = ShipCombatAITest.deploy(1, "frigate_a_seeker", 1000, 0).getShip();
		target.getVelocity().set(0, 100);
		Vector2f aim = ShipAIUtils.getAimPointAt(us, 1f, target, 500f);
		// crossing at 100 with about 1.8 s of flight: the aim point is ahead of the target
		assertEquals(1000f, aim.x, 0.01f);
		assertTrue(aim.y > 100f && aim.y < 250f);
		// a still target is aimed at directly
		target.getVelocity().set(0, 0);
		assertEquals(0f, ShipAIUtils.getAimPointAt(us, 1f, target, 500f).y, 0.01f);
	}

	/** Records the commands it is given. */
	private static class Recorder implements Steerable {
		Vector2f loc = new Vector2f(), vel = new Vector2f();
		float facing, angVel;
		EngineController engine;
		List<Ship.CommandType> given = new ArrayList<Ship.CommandType>();

		Recorder(String engineJson) {
			engine = new EngineController(new HullSpec.EngineSpec(new JSONObject(engineJson)));
		}
		public Vector2f getLocation() { return loc; }
		public Vector2f getVelocity() { return vel; }
		public float getFacing() { return facing; }
		public float getAngularVelocity() { return angVel; }
		public EngineController getEngineController() { return engine; }
		public void giveCommand(Ship.Command c) { given.add(c.getType()); }
	}

	@Test
	public void steeringTurnsTowardTheGoalBrakesTheTurnAndPicksThrusters() {
		String spec = "{maxSpeed: 200, acceleration: 400, deceleration: 50, maxTurnRate: 90, turnAcceleration: 100}";
		Recorder r = new Recorder(spec);
		// facing east, the goal north: turn left
		ShipAIUtils.steerToAngle(r, 0f, 90f, 0f);
		assertEquals(List.of(Ship.CommandType.TURN_LEFT), r.given);

		// already turning left at 80 deg/s, 20 degrees short: braking takes 32, so turn right to brake
		r.given.clear();
		r.facing = 70f;
		r.angVel = 80f;
		ShipAIUtils.steerToAngle(r, 0f, 90f, 0f);
		assertEquals(List.of(Ship.CommandType.TURN_RIGHT), r.given);

		// facing north, drifting east at 100, wanted west: strafe left gains most; braking gains
		// less than 75% of that and of a third of the sum, so no DECELERATE
		r.given.clear();
		r.facing = 90f;
		r.vel.set(100f, 0f);
		ShipAIUtils.steerWithVelocity(r, 180f, 200f);
		assertEquals(List.of(Ship.CommandType.STRAFE_LEFT), r.given);
	}
}
