package com.fs.starfarer.api.campaign;

import java.util.List;

import com.fs.starfarer.campaign.ui.trade.CargoItemStack;

/** A fleet's cargo: stacks of items by kind. */
public interface CargoAPI {

	public static enum CargoItemType {
		RESOURCES,
		WEAPONS,
		FIGHTER_CHIP,
		SPECIAL,
	}

	/** The live list of stacks. */
	List<CargoItemStack> getStacks();

	/**
	 * Adds to the stack of the same kind and data, or starts a new one. The data is a commodity,
	 * weapon or wing id, or a SpecialItemData.
	 */
	void addItems(CargoItemType type, Object data, float quantity);
}
