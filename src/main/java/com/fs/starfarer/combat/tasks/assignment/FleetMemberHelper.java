package com.fs.starfarer.combat.tasks.assignment;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.combat.tasks.FleetMemberOrders;

/** What task assignment asks of a deployed member. */
public class FleetMemberHelper {

	/** The member's threat, its combat weight. */
	public static float getThreat(DeployedFleetMember member) {
		return CombatTaskManager.getWeightForTask(member);
	}

	public static boolean isRetreating(DeployedFleetMember member) {
		return member.getShip().isRetreating() || CombatEngine.getInstance().getTaskManager(member.getOwner(),
				member.isAlly()).getOrdersForFleetMember(member).getOrderType() == FleetMemberOrders.OrderType.RETREAT;
	}

	/** True when its orders were locked by hand, so assignment leaves it alone; none are here. */
	public static boolean isLocked(DeployedFleetMember member) {
		return false;
	}
}
