package com.fs.starfarer.api.impl;

import com.fs.starfarer.api.campaign.listeners.CommodityIconProvider;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;

/**
 * Tracks the experience of the player fleet's crew, and shows it as a rank badge on its cargo
 * stack.
 */
public class PlayerFleetPersonnelTracker implements CommodityIconProvider {

	/** The params under which the tracker is asked for a stack's icons. */
	public static class CommodityIconProviderWrapper {
		private final CargoItemStack stack;

		public CommodityIconProviderWrapper(CargoItemStack stack) {
			this.stack = stack;
		}

		public CargoItemStack getStack() {
			return stack;
		}
	}

	public static final String RANK_ICON = "graphics/icons/cargo/rank%d.png";

	private float crewXP = 0f;

	/** Experience is 0 to 1. */
	public void setCrewXP(float crewXP) {
		this.crewXP = crewXP;
	}

	public int getHandlingPriority(Object params) {
		if (!(params instanceof CommodityIconProviderWrapper)) return -1;
		CargoItemStack stack = ((CommodityIconProviderWrapper) params).getStack();
		return stack.isCrewStack() ? 1 : -1;
	}

	public String getIconName(CargoItemStack stack) {
		return null;
	}

	/** No badge below a third of full experience; then rank 1 to 3. */
	public String getRankIconName(CargoItemStack stack) {
		int rank = Math.min(3, (int) (crewXP * 3f));
		if (rank <= 0) return null;
		return String.format(RANK_ICON, rank);
	}
}
