/*
 * Checks which maneuver BasicShipAI picks for a ship's orders and combat tasks, and that ships
 * under AI hold fire, attack and keep escort station as ordered. Each test runs on a freshly reset
 * engine with the game data loaded. Orders go through side 0's task manager: a task is created for
 * an objective or a ship, then set on the deployed member as CARRY_OUT_COMBAT_TASK or replaced by
 * RETREAT. Some tests step one ship's AI directly with advance; others advance the whole engine so
 * AI, motion and weapons run together.
 */
package com.fs.starfarer.combat.ai;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.Main;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.CombatTestScene;
import com.fs.starfarer.combat.ai.movement.maneuvers.EscortTargetManeuverV3;
import com.fs.starfarer.combat.ai.movement.maneuvers.MoveToLocationManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.RetreatManeuver;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.FleetMemberOrders;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.prototype.Utils;

public class ShipCombatAITest {

	/**
	 * Replaced by setUp before each test, and by the explicit setUp calls inside the escort loop.
	 */
	private CombatEngine engine;

	@Before
	public void setUp() {
		Main.loadData();
		CombatEngine.reset();
		engine = CombatEngine.getInstance();
	}

	/**
	 * Unlike CombatTestScene.deploy, this keeps the ship's AI; side 0 faces north (90) and side 1
	 * south (270), and other test classes use it as well.
	 */
	public static DeployedFleetMember deploy(int side, String variant, float x, float y) {
		FleetMember m = new FleetMember(variant + side + x, SpecStore.getSpec(HullVariantSpec.class, variant));
		return CombatEngine.getInstance().getFleetManager(side).deploy(m, new Vector2f(x, y), side == 0 ? 90f : 270f, false);
	}

	@Test
	public void controlTaskMovesToTheObjectiveThenHoldsWhenEnemiesAreNear() {
		BattleObjective objective = new BattleObjective(new Vector2f(0, 0));
		engine.addEntity(objective);
		DeployedFleetMember us = deploy(0, "frigate_a_strike", 0, -2000);
		CombatTask task = engine.getTaskManager(0, false).createTask(CombatTask.CombatTaskType.CONTROL, objective, 10f, 5f);
		engine.getTaskManager(0, false).getOrdersForFleetMember(us).set(FleetMemberOrders.OrderType.CARRY_OUT_COMBAT_TASK, task);

		BasicShipAI ai = (BasicShipAI) us.getShip().getAI();
		// One 1/60 s step is enough for the AI to pick its first maneuver.
		ai.advance(1f / 60f);
		// far from the objective with no enemy about: fly there
		assertTrue(ai.getCurrentManeuver() instanceof MoveToLocationManeuver);
		assertEquals(0f, ((MoveToLocationManeuver) ai.getCurrentManeuver()).getDestination().y, 1f);

		// an enemy at the objective, and us within 1500 of it: hold the ground, facing it
		DeployedFleetMember enemy = deploy(1, "frigate_a_seeker", 0, 300);
		// Now 1200 from the objective and 1500 from the enemy at y 300.
		us.getShip().getLocation().set(0, -1200);
		ai.advance(0.3f);
		// Holding shows as no maneuver at all.
		assertNull(ai.getCurrentManeuver());
		assertEquals(enemy.getShip(), us.getShip().getShipTarget());

		// retreat orders: a retreat maneuver, and the ship is marked retreating
		engine.getTaskManager(0, false).getOrdersForFleetMember(us).set(FleetMemberOrders.OrderType.RETREAT, null);
		// One step after the order change is enough to switch to the retreat maneuver.
		ai.advance(1f / 60f);
		assertTrue(ai.getCurrentManeuver() instanceof RetreatManeuver);
		assertTrue(us.getShip().isRetreating());
	}

	@Test
	public void carrierOnStrikeStopsAtLaunchRangeOnItsOwnSideOfTheTarget() {
		DeployedFleetMember enemy = deploy(1, "frigate_a_seeker", 0, 0);
		DeployedFleetMember us = deploy(0, "destroyer_a_strike", 0, -4000);
		// The CARRIER hint makes the AI plan a launch position instead of closing to gun range.
		us.getShip().getHullSpec().getHints().add(com.fs.starfarer.api.combat.ShipHullSpecAPI.ShipTypeHints.CARRIER);
		CombatTask task = engine.getTaskManager(0, false).createTask(CombatTask.CombatTaskType.STRIKE, enemy, 10f, 5f);
		engine.getTaskManager(0, false).getOrdersForFleetMember(us).set(FleetMemberOrders.OrderType.CARRY_OUT_COMBAT_TASK, task);

		BasicShipAI ai = (BasicShipAI) us.getShip().getAI();
		ai.advance(1f / 60f);
		// no bays: launch range 1500, less the 200 margin, short of the target on our side
		Vector2f dest = ((MoveToLocationManeuver) ai.getCurrentManeuver()).getDestination();
		// The destination lies on the line from us at 0,-4000 to the target at the origin, 1300
		// short of the target.
		assertEquals(0f, dest.x, 0.01f);
		assertEquals(-1300f, dest.y, 0.01f);
	}

	@Test
	public void aShipAtRestFacingWestSetsOffTowardAnObjectiveToItsWest() {
		BattleObjective objective = new BattleObjective(new Vector2f(-1500, 0));
		engine.addEntity(objective);
		FleetMember m = new FleetMember("west", SpecStore.getSpec(HullVariantSpec.class, "frigate_a_strike"));
		// Deployed directly so it can face west (180) instead of the helper's north.
		DeployedFleetMember us = engine.getFleetManager(0).deploy(m, new Vector2f(0, 0), 180f, false);
		CombatTask task = engine.getTaskManager(0, false).createTask(CombatTask.CombatTaskType.CONTROL, objective, 10f, 5f);
		engine.getTaskManager(0, false).getOrdersForFleetMember(us).set(FleetMemberOrders.OrderType.CARRY_OUT_COMBAT_TASK, task);
		// Two seconds of full engine steps, with the AI steering the ship.
		for (int i = 0; i < 120; i++) engine.advance(1f / 60f);
		// at rest there is no drift to brake: it accelerates west
		assertTrue(us.getShip().getLocation().x < -100f);
	}

	@Test
	public void holdsFireWhileAnAllyIsOnTheLineOfFireAndFiresOnceItIsClear() {
		deploy(0, "frigate_a_strike", 0, 0);
		// The ally destroyer at 0,800 sits on the line between the shooter at the origin and this
		// target at 0,1600.
		Ship target = CombatTestScene.deploy(1, "frigate_a_seeker", 0, 1600, 270).getShip();
		Ship ally = CombatTestScene.deploy(0, "destroyer_a_strike", 0, 800, 90).getShip();
		for (int i = 0; i < 60; i++) engine.advance(1f / 60f);
		// A full second with the ally in the way: no missile has been launched.
		assertTrue(engine.getObjects().getList(Missile.class).isEmpty());
		// Moved aside to 800,800, the ally no longer blocks the line, so the shooter may fire.
		ally.getLocation().set(800, 800);
		for (int i = 0; i < 300; i++) engine.advance(1f / 60f);
		assertTrue(target.getHitpoints() < 1500f);
	}

	@Test
	public void anEscortKeepsItsStationByAStillAndAMovingCharge() {
		// The same check runs twice, with the charge still and with it moving north at 50, each
		// pass on a freshly reset engine.
		for (float speed : new float[] {0f, 50f}) {
			setUp();
			DeployedFleetMember charge = CombatTestScene.deploy(0, "destroyer_a_strike", 0, 0, 90);
			DeployedFleetMember us = deploy(0, "frigate_a_strike", -212, -440);
			CombatTask task = engine.getTaskManager(0, false).createTask(CombatTask.CombatTaskType.LIGHT_ESCORT, charge, 10f, 5f);
			engine.getTaskManager(0, false).getOrdersForFleetMember(us).set(FleetMemberOrders.OrderType.CARRY_OUT_COMBAT_TASK, task);
			float farthest = 0f;
			for (int i = 0; i < 900; i++) {
				// The charge has no AI, so its velocity is set each step to keep its speed
				// constant.
				charge.getShip().getVelocity().set(0, speed);
				engine.advance(1f / 60f);
				// once at its station, 150 from it by 1.3 s (still) and 2.7 s (moving)
				Vector2f station = ((EscortTargetManeuverV3) ((BasicShipAI) us.getShip().getAI()).getCurrentManeuver()).getStation();
				// The first 180 steps, three seconds, are left out so the escort can reach its
				// station before distances count.
				if (i >= 180) farthest = Math.max(farthest, Utils.getDistance(us.getShip().getLocation(), station));
			}
			assertTrue("speed " + speed + ": " + farthest, farthest < 250f);
		}
	}
}
