/*
 * Checks that a fleet member's status carries hull, armour, ammo and disabled weapons between
 * combat ships, campaign damage and repair, and autoresolve data. setUp registers two small hull
 * specs, a gun and two variants in SpecStore, and resets the combat engine, so each test builds
 * members from these specs and deploys them through the engine's player fleet manager. Data moves
 * both ways: updateFromShip copies a damaged ship into the status, and deploying a member builds
 * its ship from the status. Statuses are given seeded Random sources so the armour patches hit by
 * applyDamage land the same way on every run.
 */
package com.fs.starfarer.campaign.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Random;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.campaign.autoresolve.AutoresolveMemberData;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

public class FleetMemberStatusTest {

	/** A 10x6-cell hull (armour 300, 1000 hitpoints) with a gun in the middle, and a 4x4-cell one. */
	@Before
	public void setUp() {
		// Both hulls share these movement limits so each spec parses with a complete engine block.
		String engine = "\"engine\": {\"maxSpeed\": 100, \"acceleration\": 50, \"deceleration\": 50, \"maxTurnRate\": 30, \"turnAcceleration\": 30}";
		// At 15 units a cell, 150 by 90 gives the 10x6 grid; the one slot "mid" sits at the hull's
		// origin, where the damage in the tests lands.
		SpecStore.putSpec(HullSpec.class, "t_hull", new HullSpec("t_hull", new JSONObject("{\"hullSize\": \"CRUISER\", \"sprite\": \"x.png\", "
				+ "\"width\": 150, \"height\": 90, \"collisionRadius\": 80, \"mass\": 500, \"armor\": {\"baseValue\": 300, \"hullPoints\": 1000}, "
				+ engine + ", \"slots\": {\"mid\": {\"x\": 0, \"y\": 0}}}")));
		// 60 by 60 at 15 units a cell gives the 4x4 grid, and with no slots this hull carries no
		// weapons.
		SpecStore.putSpec(HullSpec.class, "t_small", new HullSpec("t_small", new JSONObject("{\"hullSize\": \"FRIGATE\", \"sprite\": \"x.png\", "
				+ "\"width\": 60, \"height\": 60, \"collisionRadius\": 30, \"mass\": 100, \"armor\": {\"baseValue\": 100, \"hullPoints\": 300}, " + engine + "}")));
		SpecStore.putSpec(BaseWeaponSpec.class, "t_gun", new BaseWeaponSpec("t_gun", new JSONObject(
				"{\"type\": \"BALLISTIC\", \"size\": \"SMALL\", \"range\": 500, \"maxAmmo\": 10}")));
		// The variant puts t_gun in the "mid" slot, so the deployed ship's only weapon sits right
		// under the hits at the origin.
		SpecStore.putSpec(HullVariantSpec.class, "t_var", new HullVariantSpec("t_var", new JSONObject("{\"hullId\": \"t_hull\", \"weapons\": {\"mid\": \"t_gun\"}}")));
		SpecStore.putSpec(HullVariantSpec.class, "t_small_var", new HullVariantSpec("t_small_var", new JSONObject("{\"hullId\": \"t_small\"}")));
		// Gives each test a fresh engine singleton, which deploy and the reset calls inside tests
		// rely on.
		CombatEngine.reset();
	}

	/**
	 * Each call builds a new FleetMember with its own status from a registered variant.
	 */
	private FleetMember member(String variant) {
		return new FleetMember("m_" + variant, SpecStore.getSpec(HullVariantSpec.class, variant));
	}

	private Ship deploy(FleetMember m) {
		// Deploys at the origin facing 0 and hands back just the ship built from the member's
		// status.
		return CombatEngine.getInstance().getPlayerFleetManager().deploy(m, new Vector2f(0, 0), 0f, false).getShip();
	}

	@Test
	public void shipDamagedInCombatHandsItsHullAndArmourToItsStatus() {
		FleetMember m = member("t_var");
		Ship ship = deploy(m);
		// an undamaged ship leaves no armour data
		m.getStatus().updateFromShip(ship);
		assertFalse(m.getStatus().needsRepairs());

		// Six 400-point kinetic hits at the centre, 2400 in all, wear through armour 300 and reach
		// the hull.
		for (int i = 0; i < 6; i++) {
			ship.applyDamage(new Vector2f(0, 0), new DamageInfo(400f, false, DamageType.KINETIC), true, 0f, null);
		}
		assertTrue(ship.getHullLevel() < 1f);
		float armour = ship.getArmorGrid().getArmorFraction();
		assertTrue(armour < 1f);

		m.getStatus().updateFromShip(ship);
		assertEquals(ship.getHullLevel(), m.getStatus().getHullFraction(), 1e-5f);
		assertEquals(armour, m.getStatus().computeAverageArmorFraction(), 1e-5f);
		assertTrue(m.getStatus().needsRepairs());
		assertEquals(1f - ship.getHullLevel(), m.getStatus().getHullDamageTaken(), 1e-5f);

		// a ship lost in combat leaves nothing
		m.getStatus().getStatus(0).updateFromShip(null);
		assertEquals(0f, m.getStatus().getHullFraction(), 0f);
		assertEquals(0f, m.getStatus().computeAverageArmorFraction(), 0f);
	}

	@Test
	public void shipDeployedFromDamagedStatusStartsWithThatDamage() {
		FleetMember m = member("t_var");
		// Seeded so the armour cells that the 1000-point hit lands on are the same every run.
		m.getStatus().setRandom(new Random(1));
		m.getStatus().applyDamage(1000f);
		float hull = m.getStatus().getHullFraction();
		float armour = m.getStatus().computeAverageArmorFraction();
		assertTrue(hull < 1f && armour < 1f);

		Ship ship = deploy(m);
		assertEquals(hull, ship.getHullLevel(), 1e-5f);
		assertEquals(hull, ship.getHullLevelAtDeployment(), 1e-5f);
		assertEquals(armour, ship.getArmorGrid().getArmorFraction(), 1e-5f);

		// hull damage with the armour whole still comes along (applyToShip used to skip it)
		FleetMember m2 = member("t_var");
		m2.getStatus().setHullFraction(0.5f);
		// A second deploy needs a fresh engine; the first ship would still occupy it.
		CombatEngine.reset();
		assertEquals(0.5f, deploy(m2).getHullLevel(), 1e-5f);

		// so do the ammo left and a gun whose armour was stripped: it stays disabled
		FleetMember m3 = member("t_var");
		Ship first = deploy(m3);
		Weapon gun = (Weapon) first.getAllWeapons().get(0);
		// Leaves 4 of the spec's 10 rounds, so the check after redeploying shows the count was
		// carried, not refilled.
		gun.setAmmo(4);
		// 600 kinetic at the origin strips the armour over the gun in the "mid" slot, which
		// disables it.
		first.applyDamage(new Vector2f(0, 0), new DamageInfo(600f, false, DamageType.KINETIC), true, 0f, null);
		assertTrue(gun.isDisabled());
		m3.getStatus().updateFromShip(first);
		CombatEngine.reset();
		Weapon gun2 = (Weapon) deploy(m3).getAllWeapons().get(0);
		assertEquals(4, gun2.getAmmo());
		assertTrue(gun2.isDisabled());
	}

	@Test
	public void applyDamage() {
		FleetMemberStatus s = member("t_var").getStatus();
		s.setRandom(new Random(7));
		// a light hit is stopped by the armour
		s.applyDamage(100f);
		assertEquals(1f, s.getHullFraction(), 0f);
		assertTrue(s.computeAverageArmorFraction() < 1f);
		assertTrue(s.armorNeedsRepair());
		// hullDamage takes that share of the hull whatever the armour
		s.applyDamage(0f, 0.2f);
		assertEquals(0.8f, s.getHullFraction(), 1e-5f);
		// 0.8 minus 0.3 leaves 0.5, and the damage taken is 1 minus 0.5.
		s.applyHullFractionDamage(0.3f);
		assertEquals(0.5f, s.getHullFraction(), 1e-5f);
		assertEquals(0.5f, s.getHullDamageTaken(), 1e-5f);
		s.disable();
		assertEquals(0f, s.getHullFraction(), 0f);
		assertEquals(0f, s.computeAverageArmorFraction(), 0f);

		// a 4x4 grid has no room for the 5x5 patch: the hit is dropped (it used to go out of bounds)
		FleetMemberStatus small = member("t_small_var").getStatus();
		// With nowhere to place the patch, the hit changes nothing, so the hull stays whole.
		small.applyDamage(10000f);
		assertEquals(1f, small.getHullFraction(), 0f);
	}

	@Test
	public void repair() {
		FleetMemberStatus s = member("t_var").getStatus();
		s.setRandom(new Random(3));
		s.applyDamage(3000f);
		// Overrides the hull to a known 0.5 after the heavy hit, so the repair steps below have
		// exact numbers.
		s.setHullFraction(0.5f);
		float armour = s.computeAverageArmorFraction();
		// hull first: 0.01 is a tenth of the hull
		s.repair(0.01f);
		// 0.5 plus a tenth gives 0.6, and the armour has not moved because the hull takes the
		// repair first.
		assertEquals(0.6f, s.getHullFraction(), 1e-5f);
		assertEquals(armour, s.computeAverageArmorFraction(), 0f);
		s.repairHullFraction(1f);
		// With the hull full, even a small repair now goes to the armour.
		s.repair(0.001f);
		assertTrue(s.computeAverageArmorFraction() > armour);
		s.repairArmorAllCells(1f);
		assertFalse(s.needsRepairs());

		s.disable();
		// From a disabled status, half a repair lifts hull and average armour from 0 to 0.5
		// together.
		s.repairFraction(0.5f);
		assertEquals(0.5f, s.getHullFraction(), 1e-5f);
		assertEquals(0.5f, s.computeAverageArmorFraction(), 1e-5f);
		s.repairFully();
		assertFalse(s.needsRepairs());
	}

	@Test
	public void autoresolve() {
		FleetMember m = member("t_var");
		FleetMemberStatus s = m.getStatus();
		// 100 is the data's full strength, which applyToAutoresolveData scales below.
		AutoresolveMemberData data = new AutoresolveMemberData(m, 100f);
		data.setHullFraction(0.6f);
		s.updateFromAutoresolveData(data);
		// The status ends at 0.8, not at the data's 0.6, and loses armour as well.
		assertEquals(0.8f, s.getHullFraction(), 1e-5f);
		assertTrue(s.computeAverageArmorFraction() < 1f);

		s.applyToAutoresolveData(data);
		// Strength is the base 100 times the hull 0.8 times the average armour fraction.
		assertEquals(100f * 0.8f * s.computeAverageArmorFraction(), data.getStrength(), 1e-3f);

		try {
			// Data built for a different member object must be refused with a RuntimeException.
			s.updateFromAutoresolveData(new AutoresolveMemberData(member("t_var"), 1f));
			fail("data of another member");
		} catch (RuntimeException expected) {
		}
	}
}
