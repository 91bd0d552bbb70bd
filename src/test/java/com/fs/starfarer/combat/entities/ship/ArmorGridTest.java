package com.fs.starfarer.combat.entities.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

public class ArmorGridTest {

	@Test
	public void hitsLowerTheCellsAroundThePointAndOverflowToTheHull() {
		SpecStore.putSpec(HullSpec.class, "g_hull", new HullSpec("g_hull", new JSONObject("{\"hullSize\": \"DESTROYER\", \"sprite\": \"x.png\", "
				+ "\"width\": 75, \"height\": 150, \"collisionRadius\": 80, \"mass\": 500, \"armor\": {\"baseValue\": 150, \"hullPoints\": 1000}, "
				+ "\"engine\": {\"maxSpeed\": 100, \"acceleration\": 50, \"deceleration\": 50, \"maxTurnRate\": 30, \"turnAcceleration\": 30}}")));
		HullVariantSpec variant = new HullVariantSpec("g_var", new JSONObject("{\"hullId\": \"g_hull\"}"));
		FleetMember member = new FleetMember("g", variant);
		member.getStats().getArmorBonus().modifyPercent("test", 100f);
		Ship ship = new Ship(member, 0);
		ship.setFacing(90f);
		ArmorGrid grid = ship.getArmorGrid();
		assertEquals(5, grid.getGridWidth());
		assertEquals(10, grid.getGridHeight());
		// the armour bonus doubles the rating: 300, a fifteenth in each cell
		assertEquals(20f, grid.getMaxArmorInCell(), 1e-4f);

		// facing up, a point 30 above the centre is 2 cells towards the nose: cell (2, 7)
		Vector2f point = new Vector2f(ship.getLocation().x, ship.getLocation().y + 30f);
		float hull = grid.applyDamage(point, 100f);
		assertEquals(0f, hull, 0f);
		// 100 against 300 armour: a quarter gets through, a fifteenth of that on an inner cell
		assertEquals(20f - 25f / 15f, grid.getGrid()[2][7], 1e-4f);
		assertEquals(20f - 25f / 30f, grid.getGrid()[0][7], 1e-4f);
		assertEquals(20f, grid.getGrid()[0][5], 0f);
		assertEquals(20f, grid.getGrid()[2][2], 0f);

		// once the cells are bare nearly all of each hit goes to the hull
		float total = 0;
		for (int i = 0; i < 20; i++) {
			total += grid.applyDamage(point, 2000f);
		}
		assertEquals(0f, grid.getGrid()[2][7], 0f);
		assertTrue(total > 20 * 2000f * 0.9f);

		assertEquals(0.15f, ArmorGrid.computeDamageMultiplier(10f, 1000f), 0f);
		assertEquals(1f, ArmorGrid.computeDamageMultiplier(10f, 0f), 0f);
	}
}
