/*
 * Cargo kept as a list of stacks. addItems adds the quantity to the first stack with the same type
 * and equal data, or appends a new stack if none matches.
 */
package com.fs.starfarer.campaign;

import java.util.ArrayList;
import java.util.List;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;

public class CargoData implements CargoAPI {

	private List<CargoItemStack> stacks = new ArrayList<CargoItemStack>();

	public List<CargoItemStack> getStacks() {
		return stacks;
	}

	public void addItems(CargoItemType type, Object data, float quantity) {
		for (CargoItemStack s : stacks) {
			if (s.getType() == type && s.getData().equals(data)) {
				s.add(quantity);
				return;
			}
		}
		stacks.add(new CargoItemStack(type, data, quantity));
	}
}
