package com.fs.starfarer.combat;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.Main;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullVariantSpec;

/**
 * A fresh combat engine with the start's specs, and ships deployed from the data's variants with
 * their AI taken off, so that the tests drive them.
 */
public class CombatTestScene {

	public static CombatEngine fresh() {
		Main.loadData();
		CombatEngine.reset();
		return CombatEngine.getInstance();
	}

	public static CombatFleetManager.DeployedFleetMember deploy(int side, String variant, float x, float y, float facing) {
		FleetMember member = new FleetMember(variant + "_" + x + "_" + y, SpecStore.getSpec(HullVariantSpec.class, variant));
		CombatFleetManager.DeployedFleetMember d = CombatEngine.getInstance().getFleetManager(side).deploy(member, new Vector2f(x, y), facing, false);
		d.getShip().setAI(null);
		return d;
	}
}
