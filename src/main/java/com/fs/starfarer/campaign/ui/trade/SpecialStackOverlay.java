package com.fs.starfarer.campaign.ui.trade;

import com.fs.starfarer.api.campaign.SpecialItemData;

/** The overlay of a special item: a hull-mod item shows its hull mod's icon; other items add none. */
public class SpecialStackOverlay implements StackOverlay {

	public static final String HULLMOD_ITEM = "hullmod_item";

	private HullModIcon hullModIcon;

	public SpecialStackOverlay(CargoItemStack stack) {
		SpecialItemData data = (SpecialItemData) stack.getData();
		if (HULLMOD_ITEM.equals(data.getId())) {
			hullModIcon = new HullModIcon(data.getData());
		}
	}

	public void render(float x, float y, float width, float height, float alpha, float highlight) {
		if (hullModIcon != null) {
			hullModIcon.render(x, y, width, height, alpha, highlight);
		}
	}
}
