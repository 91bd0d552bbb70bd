package com.fs.starfarer.renderers.damage;

import java.util.List;
import java.util.Map;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.fleet.FleetMemberStatus;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;

/** Brings the damage drawn on a fleet member's ships in combat up to date with their armour. */
public class DamageRenderer {

	/**
	 * The ship that stands for the member's status statusIndex in the current combat (the ship
	 * itself, the module in that status's slot, or that fighter of the wing) has its scorch marks
	 * taken from its armour grid again. Nothing happens if it is not in combat.
	 */
	public static void apply(FleetMember member, int statusIndex) {
		for (ShipAPI s : CombatEngine.getInstance().getShips()) {
			Ship ship = (Ship) s;
			if (ship.getMember() != member || ship.getParentStation() != null) continue;
			if (ship.isFighter() && ship.getWing() != null) {
				List<?> members = ship.getWing().getMembers();
				ship = statusIndex < members.size() ? (Ship) members.get(statusIndex) : null;
			} else if (statusIndex > 0) {
				String slotId = member.getStatus().getStatus(statusIndex).getModuleSlotId();
				Map<String, Ship> modules = FleetMemberStatus.getAlreadyDeployedModulesFor(ship);
				ship = modules.get(slotId);
			}
			if (ship != null) {
				ship.getDecalRenderer().refresh();
			}
			return;
		}
	}
}
