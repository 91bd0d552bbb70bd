/*
 * Checks each WeaponWeighting strategy against the two weapons of a deployed strike frigate, read
 * by slot index. Each strategy turns one weapon into a number. RangeScaledWeight is checked for
 * both range and remaining ammo, while each of the others is checked on one or both weapons.
 */
package com.fs.starfarer.combat.tasks.assignment;

import static org.junit.Assert.*;

import org.junit.Test;

import com.fs.starfarer.combat.CombatTestScene;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Weapon;

public class WeaponWeightingTest {

	@Test
	public void weightsFollowRangeAmmoAndHints() {
		CombatTestScene.fresh();
		Ship ship = CombatTestScene.deploy(0, "frigate_a_strike", 0, 0, 90).getShip();
		Weapon beam = (Weapon) ship.getAllWeapons().get(0);     // energy, range 900
		Weapon rack = (Weapon) ship.getAllWeapons().get(1);     // missile, range 3000, 12 ammo, STRIKE

		WeaponWeighting ranged = new WeaponWeighting.RangeScaledWeight();
		// Range 900 over 500 gives 1.8.
		assertEquals(900f / 500f, ranged.getWeight(beam), 0.001f);
		assertEquals(4f, ranged.getWeight(rack), 0f);
		// With 9 rounds left, the rack's weight drops from 4 to 0.5.
		rack.setAmmo(9);
		assertEquals(0.5f, ranged.getWeight(rack), 0f);

		// StrikeWeight gives the STRIKE-hinted rack 2 and the beam nothing.
		assertEquals(2f, new WeaponWeighting.StrikeWeight().getWeight(rack), 0f);
		assertEquals(0f, new WeaponWeighting.StrikeWeight().getWeight(beam), 0f);
		// The point-defence range weight nearly ignores the long-range rack (0.05) and gives the
		// 900-range beam full weight.
		assertEquals(0.05f, new WeaponWeighting.PointDefenseRangeWeight().getWeight(rack), 0f);
		assertEquals(1f, new WeaponWeighting.PointDefenseRangeWeight().getWeight(beam), 0f);
		assertEquals(0f, new WeaponWeighting.LongRangeAmmoWeight().getWeight(rack), 0f);
		assertEquals(0f, new WeaponWeighting.PointDefenseWeight().getWeight(beam), 0f);
		assertEquals(0.75f, new WeaponWeighting.PointDefenseBoostWeight().getWeight(beam), 0f);
		assertEquals(1f, new WeaponWeighting.FrigateWeight().getWeight(beam), 0f);
	}
}
