/*
 * Drives the combat engine at 60 steps a second with ships from CombatTestScene, whose AI is
 * removed, so they move only by the commands the test gives each step. Checks cover movement
 * limits and braking, a missile fired at an enemy, and the viewport drawing a ship at its place.
 */
package com.fs.starfarer.combat;

import static org.junit.Assert.*;

import org.junit.Test;

import com.fs.starfarer.GLTestContext;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Weapon;

public class CombatEngineTest {

	private static Ship.Command cmd(Ship.CommandType type) {
		// Commands here need no extra data, so the second argument is null.
		return new Ship.Command(type, null);
	}

	@Test
	public void shipsMoveByTheirCommandsWithinTheirLimits() {
		CombatEngine engine = CombatTestScene.fresh();
		Ship ship = CombatTestScene.deploy(0, "frigate_a_strike", 0, 0, 0).getShip();
		float maxSpeed = ship.getHullSpec().getEngineSpec().getMaxSpeed();
		float maxTurn = ship.getHullSpec().getEngineSpec().getMaxTurnRate();
		// 300 steps is five seconds of thrust from rest facing 0, long enough to reach top speed,
		// all of it along x.
		for (int i = 0; i < 300; i++) {
			ship.giveCommand(cmd(Ship.CommandType.ACCELERATE));
			engine.advance(1 / 60f);
		}
		assertEquals(maxSpeed, ship.getVelocity().length(), 0.01f);
		assertEquals(maxSpeed, ship.getVelocity().x, 0.01f);
		for (int i = 0; i < 300; i++) {
			ship.giveCommand(cmd(Ship.CommandType.TURN_LEFT));
			engine.advance(1 / 60f);
		}
		// Turning left gives a positive angular velocity that levels off at the hull's maximum
		// turn rate.
		assertEquals(maxTurn, ship.getAngularVelocity(), 0.01f);
		// the location follows the velocity
		float x = ship.getLocation().x;
		float vx = ship.getVelocity().x;
		engine.advance(1 / 60f);
		// One step of 1/60 s moves the ship by its velocity over 60, within half a unit.
		assertEquals(x + vx / 60f, ship.getLocation().x, 0.5f);
		// without turn commands the turn slows to a stop; braking stops the ship
		for (int i = 0; i < 300; i++) {
			ship.giveCommand(cmd(Ship.CommandType.DECELERATE));
			engine.advance(1 / 60f);
		}
		assertEquals(0f, ship.getAngularVelocity(), 0.001f);
		assertEquals(0f, ship.getVelocity().length(), 0.001f);
		ship.giveCommand(cmd(Ship.CommandType.TURN_RIGHT));
		engine.advance(1 / 60f);
		// A right turn gives a negative angular velocity.
		assertTrue(ship.getAngularVelocity() < 0);
	}

	@Test
	public void aMissileHitsAnEnemyAndLeavesTheEngine() {
		CombatEngine engine = CombatTestScene.fresh();
		Ship shooter = CombatTestScene.deploy(0, "frigate_a_strike", 0, 0, 0).getShip();
		Ship target = CombatTestScene.deploy(1, "frigate_a_seeker", 400, 0, 180).getShip();
		// The launcher is the shooter's second weapon.
		Weapon rack = (Weapon) shooter.getAllWeapons().get(1);
		Missile missile = rack.fire();
		assertNotNull(missile);
		assertNull("refire waits for the cooldown", rack.fire());
		assertEquals(rack.getMaxAmmo() - 1, rack.getAmmo());
		float armor = target.getArmorGrid().getArmorFraction();
		// At most 120 steps, two seconds, stopping as soon as the missile is removed.
		for (int i = 0; i < 120 && !missile.wasRemoved(); i++) {
			missile.giveCommand(cmd(Ship.CommandType.ACCELERATE));
			engine.advance(1 / 60f);
		}
		assertTrue(missile.wasRemoved());
		assertFalse(engine.getObjects().contains(missile));
		assertTrue(target.getArmorGrid().getArmorFraction() < armor);
		assertEquals("the launcher is never hit", 1f, shooter.getArmorGrid().getArmorFraction(), 1e-5f);
	}

	@Test
	public void theViewportShowsEachShipAtItsPlace() {
		GLTestContext.ensure();
		CombatEngine engine = CombatTestScene.fresh();
		CombatTestScene.deploy(0, "destroyer_a_strike", 1000, 1000, 90);
		engine.getViewport().setCenter(1000, 1000, 1f);
		engine.render();
		// The ship is at the viewport's centre, so the centre pixel is lit and a point 100 pixels
		// right is not.
		int c = GLTestContext.SIZE / 2;
		assertTrue(GLTestContext.litNear(c, c, 3));
		assertFalse(GLTestContext.litNear(c + 100, c, 3));
	}
}
