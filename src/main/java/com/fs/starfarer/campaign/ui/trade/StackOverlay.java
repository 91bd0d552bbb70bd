package com.fs.starfarer.campaign.ui.trade;

/** Drawn over a cargo tile's icon, in the tile's rect, with the hover brightness. */
public interface StackOverlay {
	void render(float x, float y, float width, float height, float alpha, float highlight);
}
