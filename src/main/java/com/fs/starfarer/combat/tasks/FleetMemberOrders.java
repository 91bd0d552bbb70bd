package com.fs.starfarer.combat.tasks;

/** What a deployed member is told to do. */
public class FleetMemberOrders {

	public static enum OrderType {
		NO_ORDERS,
		CARRY_OUT_COMBAT_TASK,
		SEARCH_AND_DESTROY,
		RETREAT,
	}

	private OrderType orderType = OrderType.NO_ORDERS;
	private CombatTask task;

	public OrderType getOrderType() {
		return orderType;
	}

	/** The task under CARRY_OUT_COMBAT_TASK, else null. */
	public CombatTask getTask() {
		return task;
	}

	public void set(OrderType orderType, CombatTask task) {
		this.orderType = orderType;
		this.task = task;
	}
}
