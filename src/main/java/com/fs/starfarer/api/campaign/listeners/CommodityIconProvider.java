package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.campaign.GenericPlugin;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;

/** Supplies a commodity stack's icon (null keeps the commodity's own) and a rank badge (null: none). */
public interface CommodityIconProvider extends GenericPlugin {
	String getIconName(CargoItemStack stack);
	String getRankIconName(CargoItemStack stack);
}
