/*
 * Draws a hull mod's icon centered in a given rect, as an overlay. The icon is dimmed to half when
 * the player's character already knows the mod, and a scanline tint is laid over it. A lit
 * spotlight pass is added only for mods not yet known. The sprite is loaded once, from the mod's
 * spec, in the constructor.
 */
package com.fs.starfarer.campaign.ui.trade;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.graphics.ScanlineRenderer;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.renderers.SpotlightRenderer;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

public class HullModIcon implements StackOverlay {

	private String hullModId;
	private Sprite iconSprite;
	
	public HullModIcon(String hullModId) {
		this.hullModId = hullModId;
		
		HullModSpec spec = SpecStore.getSpec(HullModSpec.class, hullModId);
		iconSprite = new Sprite(spec.getSpriteName());
	}
	
	public void render(float x, float y, float width, float height, float alpha, float highlight) {
		float cx = x + width/2;
		float cy = y + height/2;
		
		// Shifts the drawing center 2 px left and 1 px down from the rect's middle.
		cx -= 2;
		cy -= 1;
		
		x = (int) x;
		y = (int) y;
		width = (int) width;
		height = (int) height;
		
		boolean known = Global.getSector().getCharacterData().knowsHullMod(hullModId);
		
		float mult = 1f;
		// Known mods halve every alpha used below, including the highlight pass.
		if (known) mult = 0.5f;
		
		iconSprite.setNormalBlend();
		iconSprite.setAlphaMult(alpha * mult);
		iconSprite.renderAtCenter(cx, cy);
		
		if (highlight > 0) {
			// A second draw over the first, at alpha * highlight * 0.5, brightens the icon while
			// it is highlighted.
			iconSprite.setAlphaMult(alpha * highlight * 0.5f * mult);
			iconSprite.renderAtCenter(cx, cy);
		}
		
	
		SpotlightRenderer spotlight = new SpotlightRenderer();
		spotlight.setStencilEnabled(true);
		
		ScanlineRenderer scanlines = new ScanlineRenderer(StarfarerSettings.getSprite("ui", "scanline11"), 10, 10);
		Color color1 = new Color(30, 114, 132, 100);
		Color color2 = new Color(10, 38, 44, 100);
		Color color3 = new Color(30, 114, 132, 75);
		Color color4 = new Color(10, 38, 44, 75);
		scanlines.setAdditiveBlending(false);
		scanlines.setColors(color1, color2);
		// The scanlines match the icon's size, one pixel taller and placed one pixel lower, so
		// they cover the whole icon.
		scanlines.setSize(iconSprite.getWidth(), iconSprite.getHeight() + 1);
		
		
		scanlines.render(cx - iconSprite.getWidth()/2f, 
				cy - iconSprite.getHeight()/2f - 1,
				alpha);
		
		if (!known) {
			spotlight.renderLit(iconSprite, cx, cy, alpha * 0.67f * mult, true);
		}
	}

}
