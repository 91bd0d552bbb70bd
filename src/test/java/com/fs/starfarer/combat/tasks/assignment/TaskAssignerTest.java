/*
 * Exercises TaskAssigner through the player's CombatTaskManager in a live engine. Ships are
 * deployed with CombatTestScene, tasks come from createTask, and each engine.advance tick lets the
 * manager recompute requirements and hand out orders. The cases cover a CONTROL requirement raised
 * by enemy weight in range, the size and escort rules of canTakeTask, a task ended when its target
 * becomes a hulk, and weapon fit deciding which member takes which task. Side 0 is the player's
 * side in every deployment and side 1 the enemy.
 */
package com.fs.starfarer.combat.tasks.assignment;

import static org.junit.Assert.*;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.CombatTestScene;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.combat.tasks.FleetMemberOrders;

public class TaskAssignerTest {

	@Test
	public void controlTaskGainsRequirementFromNearbyEnemyWeight() {
		CombatEngine engine = CombatTestScene.fresh();
		BattleObjective objective = new BattleObjective(new Vector2f(0, 0));
		engine.addEntity(objective);
		DeployedFleetMember own = CombatTestScene.deploy(0, "frigate_a_strike", 0, -500, 90);
		CombatTaskManager manager = engine.getPlayerTaskManager();
		// A base requirement of 4; once the enemy leaves, the requirement falls back to this
		// value.
		CombatTask control = manager.createTask(CombatTaskType.CONTROL, objective, 4f, 2f);
		// weights: frigate 6, destroyer 12 (fleet points at full hull)
		DeployedFleetMember near = CombatTestScene.deploy(1, "destroyer_a_strike", 0, 1000, 270);
		// This frigate is 5000 from the objective, beyond the 3000 radius, so only the destroyer's
		// 12 is added.
		CombatTestScene.deploy(1, "frigate_a_seeker", 0, 5000, 270);
		// One tick is enough for the requirement and the orders to be worked out.
		engine.advance(1 / 60f);
		assertEquals("only the enemy within 3000 counts", 12f, control.getRequired(), 0.01f);
		// the own frigate (6) cannot fill 12, so the task stays unfilled and assigned
		assertEquals(6f, control.getFilled(), 0.01f);
		assertTrue(manager.getAssigner().hasUnfilledTask(CombatTaskType.CONTROL));
		assertEquals(control, manager.getOrdersForFleetMember(own).getTask());
		assertEquals(FleetMemberOrders.OrderType.CARRY_OUT_COMBAT_TASK, manager.getOrdersForFleetMember(own).getOrderType());
		engine.advance(1 / 60f);
		assertEquals("steady weight keeps the requirement", 12f, control.getRequired(), 0.01f);
		// the enemy leaves: the base comes back, never below the minimum
		near.getShip().getLocation().set(0, 9000);
		engine.advance(1 / 60f);
		assertEquals(4f, control.getRequired(), 0.01f);
		assertFalse(manager.getAssigner().hasUnfilledTask(CombatTaskType.CONTROL));
	}

	@Test
	public void whoCanTakeWhichTask() {
		CombatEngine engine = CombatTestScene.fresh();
		CombatTaskManager manager = engine.getPlayerTaskManager();
		TaskAssigner assigner = manager.getAssigner();
		DeployedFleetMember frigate = CombatTestScene.deploy(0, "frigate_a_strike", 0, 0, 90);
		DeployedFleetMember destroyer = CombatTestScene.deploy(0, "destroyer_a_strike", 300, 0, 90);
		DeployedFleetMember enemy = CombatTestScene.deploy(1, "destroyer_a_strike", 0, 3000, 270);
		// The frigate may take RECON and the destroyer may not, the frigate is refused AVOID, and
		// the destroyer may take CONTROL.
		assertTrue(assigner.canTakeTask(frigate, new CombatTask(CombatTaskType.RECON, enemy, 1, 1), 0));
		assertFalse(assigner.canTakeTask(destroyer, new CombatTask(CombatTaskType.RECON, enemy, 1, 1), 0));
		assertFalse(assigner.canTakeTask(frigate, new CombatTask(CombatTaskType.AVOID, enemy, 1, 1), 0));
		assertTrue(assigner.canTakeTask(destroyer, new CombatTask(CombatTaskType.CONTROL, enemy, 1, 1), 0));

		// escorts: a ship escorts its own size or larger, never itself; the target is the escorted one
		CombatTask escortDestroyer = manager.createTask(CombatTaskType.DESTROYER_ESCORT, destroyer, 6, 6);
		// For an escort task, getAssigned returns the escorted ship, here the destroyer passed as
		// the target.
		assertSame(destroyer, escortDestroyer.getAssigned());
		assertTrue(assigner.canTakeTask(frigate, escortDestroyer, 0));
		assertFalse(assigner.canTakeTask(destroyer, escortDestroyer, 0));
		CombatTask escortFrigate = new CombatTask(CombatTaskType.LIGHT_ESCORT, frigate, 6, 6);
		// A destroyer may not escort a frigate, which is smaller than itself.
		assertFalse(assigner.canTakeTask(destroyer, escortFrigate, 0));
		// the escorted ship is itself an escort target, so it takes no escort task
		CombatTask other = new CombatTask(CombatTaskType.LIGHT_ESCORT, enemy, 6, 6);
		assertFalse(assigner.canTakeTask(destroyer, other, 0));
		assertTrue(TaskAssigner.isEscortTask(escortDestroyer));
		// A null task gives false rather than an exception.
		assertFalse(TaskAssigner.isEscortTask(null));

		assertTrue(assigner.hasTaskOfType(CombatTaskType.DESTROYER_ESCORT));
		// No tick has run since the escort task was created, so it is still counted as unfilled.
		assertTrue(assigner.hasUnfilledTask(CombatTaskType.DESTROYER_ESCORT));
		assertFalse(assigner.hasUnfilledStrike());
		assertFalse(assigner.hasUnfilledStrikeForce());
	}

	@Test
	public void destroyedTargetEndsTheTaskAndFreesItsMember() {
		CombatEngine engine = CombatTestScene.fresh();
		BattleObjective objective = new BattleObjective(new Vector2f(0, 0));
		engine.addEntity(objective);
		DeployedFleetMember own = CombatTestScene.deploy(0, "frigate_a_strike", 0, -500, 90);
		DeployedFleetMember enemy = CombatTestScene.deploy(1, "frigate_a_strike", 0, 2000, 270);
		CombatTaskManager manager = engine.getPlayerTaskManager();
		// Intercept is created before control. After one tick, the only own ship is given
		// intercept.
		CombatTask intercept = manager.createTask(CombatTaskType.INTERCEPT, enemy, 6f, 6f);
		CombatTask control = manager.createTask(CombatTaskType.CONTROL, objective, 6f, 6f);
		engine.advance(1 / 60f);
		assertSame(intercept, manager.getOrdersForFleetMember(own).getTask());
		// 100000 kinetic damage at the ship's own location is enough to turn it into a hulk.
		enemy.getShip().applyDamage(enemy.getLocation(), new DamageInfo(100000f, false, DamageType.KINETIC), true, 0f, null);
		assertTrue(enemy.getShip().isHulk());
		// One second of ticks lets the manager drop the intercept task and move the freed frigate
		// to control.
		for (int i = 0; i < 60; i++) engine.advance(1 / 60f);
		assertSame(control, manager.getOrdersForFleetMember(own).getTask());
	}

	@Test
	public void theMemberWhoseWeaponsFitBetterTakesTheTask() {
		CombatEngine engine = CombatTestScene.fresh();
		BattleObjective objective = new BattleObjective(new Vector2f(0, 0));
		engine.addEntity(objective);
		DeployedFleetMember seeker = CombatTestScene.deploy(0, "frigate_a_seeker", 0, -500, 90);
		DeployedFleetMember strike = CombatTestScene.deploy(0, "frigate_a_strike", 300, -500, 90);
		DeployedFleetMember enemy = CombatTestScene.deploy(1, "frigate_a_strike", 0, 5000, 270);
		CombatTaskManager manager = engine.getPlayerTaskManager();
		CombatTask control = manager.createTask(CombatTaskType.CONTROL, objective, 6f, 6f);
		// Each task needs 6, a frigate's weight, so one member can fill each.
		CombatTask intercept = manager.createTask(CombatTaskType.INTERCEPT, enemy, 6f, 6f);
		engine.advance(1 / 60f);
		// range-scaled, the strike frigate's weapons weigh (1.8 + 4) / 2 and the seeker's (4 + 0.5) / 2
		// (its rack holds under 10), so control goes to the strike frigate though the seeker came first
		assertSame(control, manager.getOrdersForFleetMember(strike).getTask());
		// The seeker takes the task left over, intercept.
		assertSame(intercept, manager.getOrdersForFleetMember(seeker).getTask());
	}
}
