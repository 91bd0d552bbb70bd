/*
 * Draws a fighter wing's hull sprite centred on a cargo tile, shrunk to fit, with an additive pass
 * for hover highlight, and optionally a row of pips counting the wing's fighters; the specs and
 * sprite are looked up once in the constructor.
 */
package com.fs.starfarer.campaign.ui.trade;

import java.awt.Color;

import com.fs.graphics.Sprite;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.renderers.RectRenderer;

/** Draws a wing's fighter over the chip icon and, if asked, one pip per fighter along the bottom. */
public class FighterWingOverlay implements StackOverlay {

	private static final float PIP = 4f;

	private final FighterWingSpec wing;
	private final Sprite fighter;
	private final boolean showFighterCount;

	public FighterWingOverlay(String wingId, boolean showFighterCount) {
		this.showFighterCount = showFighterCount;
		wing = SpecStore.getSpec(FighterWingSpec.class, wingId);
		fighter = new Sprite(SpecStore.getSpec(HullSpec.class, wing.getHullId()).getSpriteName());
	}

	public void render(float x, float y, float width, float height, float alpha, float highlight) {
		float cx = x + width / 2f;
		float cy = y + height / 2f;
		// fits the fighter into half the tile
		float scale = Math.min(1f, Math.min(width, height) * 0.5f / Math.max(fighter.getWidth(), fighter.getHeight()));
		// With a 64-unit tile and an 80-unit sprite, scale is 32/80 = 0.4; it never enlarges.
		float w = fighter.getWidth(), h = fighter.getHeight();
		fighter.setSize(w * scale, h * scale);
		fighter.setNormalBlend();
		fighter.setAlphaMult(alpha);
		fighter.renderAtCenter(cx, cy);
		if (highlight > 0) {
			fighter.setAdditiveBlend();
			fighter.setAlphaMult(alpha * highlight * 0.5f);
			fighter.renderAtCenter(cx, cy);
		}
		// Restores the unscaled size, so the next render does not compound the scale.
		fighter.setSize(w, h);

		if (showFighterCount) {
			int n = wing.getNumFighters();
			// Pips and gaps are both PIP wide, so n pips span 2nPIP − PIP: three pips span 20,
			// starting 10 left of centre.
			float left = cx - (n * PIP * 2 - PIP) / 2f;
			for (int i = 0; i < n; i++) {
				RectRenderer.fillRect(left + i * PIP * 2, y + PIP, PIP, PIP, Color.white, alpha);
			}
		}
	}
}
