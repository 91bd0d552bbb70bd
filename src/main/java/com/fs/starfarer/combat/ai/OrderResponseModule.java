package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.tasks.FleetMemberOrders;

/** How a ship's AI reads its fleet's orders for it. */
public class OrderResponseModule {

	private final ShipCombatAI combatAI;

	public OrderResponseModule(ShipCombatAI combatAI) {
		this.combatAI = combatAI;
	}

	/** The ship's current orders from its side's task manager. */
	public FleetMemberOrders getOrders() {
		return combatAI.getOrders();
	}
}
