package com.fs.starfarer.combat.tasks;

/** What a deployed member is told to do; locked orders were given by hand and stay. */
public class FleetMemberOrders {

	public static enum OrderType {
		NO_ORDERS,
		CARRY_OUT_COMBAT_TASK,
		SEARCH_AND_DESTROY,
		RETREAT,
	}

	private OrderType orderType = OrderType.NO_ORDERS;
	private CombatTask task;
	private boolean locked;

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

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
