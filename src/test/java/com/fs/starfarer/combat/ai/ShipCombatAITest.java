package com.fs.starfarer.combat.ai;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.Main;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.ai.movement.maneuvers.MoveToLocationManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.RetreatManeuver;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.FleetMemberOrders;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullVariantSpec;

public class ShipCombatAITest {

	private CombatEngine engine;

	@Before
	public void setUp() {
		Main.loadData();
		CombatEngine.reset();
		engine = CombatEngine.getInstance();
	}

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
		ai.advance(1f / 60f);
		// far from the objective with no enemy about: fly there
		assertTrue(ai.getCurrentManeuver() instanceof MoveToLocationManeuver);
		assertEquals(0f, ((MoveToLocationManeuver) ai.getCurrentManeuver()).getDestination().y, 1f);

		// an enemy at the objective, and us within 1500 of it: hold the ground, facing it
		DeployedFleetMember enemy = deploy(1, "frigate_a_seeker", 0, 300);
		us.getShip().getLocation().set(0, -1200);
		ai.advance(0.3f);
		assertNull(ai.getCurrentManeuver());
		assertEquals(enemy.getShip(), us.getShip().getShipTarget());

		// retreat orders: a retreat maneuver, and the ship is marked retreating
		engine.getTaskManager(0, false).getOrdersForFleetMember(us).set(FleetMemberOrders.OrderType.RETREAT, null);
		ai.advance(1f / 60f);
		assertTrue(ai.getCurrentManeuver() instanceof RetreatManeuver);
		assertTrue(us.getShip().isRetreating());
	}

	@Test
	public void carrierOnStrikeStopsAtLaunchRangeOnItsOwnSideOfTheTarget() {
		DeployedFleetMember enemy = deploy(1, "frigate_a_seeker", 0, 0);
		DeployedFleetMember us = deploy(0, "destroyer_a_strike", 0, -4000);
		us.getShip().getHullSpec().getHints().add(com.fs.starfarer.api.combat.ShipHullSpecAPI.ShipTypeHints.CARRIER);
		CombatTask task = engine.getTaskManager(0, false).createTask(CombatTask.CombatTaskType.STRIKE, enemy, 10f, 5f);
		engine.getTaskManager(0, false).getOrdersForFleetMember(us).set(FleetMemberOrders.OrderType.CARRY_OUT_COMBAT_TASK, task);

		BasicShipAI ai = (BasicShipAI) us.getShip().getAI();
		ai.advance(1f / 60f);
		// no bays: launch range 1500, less the 200 margin, short of the target on our side
		Vector2f dest = ((MoveToLocationManeuver) ai.getCurrentManeuver()).getDestination();
		assertEquals(0f, dest.x, 0.01f);
		assertEquals(-1300f, dest.y, 0.01f);
	}
}
