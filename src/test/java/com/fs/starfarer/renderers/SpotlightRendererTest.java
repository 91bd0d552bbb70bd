/*
 * Runs SpotlightRenderer's lit pass once with the stencil off and once with it on. Each time it
 * checks that a 20 by 20 sprite at (64, 64) is lit yellow and that a point 25 to its side stays
 * dark.
 */
package com.fs.starfarer.renderers;

import static org.junit.Assert.*;

import org.junit.Test;

import com.fs.graphics.Sprite;
import com.fs.starfarer.GLTestContext;

public class SpotlightRendererTest {

	@Test
	public void litPassColoursOnlyWhereTheSpriteIs() {
		for (boolean stencil : new boolean[] {false, true}) {
			// A fresh context for each pass, so the stencil pass is not judged on the first pass's
			// pixels.
			GLTestContext.ensure();
			Sprite sprite = new Sprite("graphics/hud/grid_small.png");
			sprite.setSize(20, 20);
			SpotlightRenderer ren = new SpotlightRenderer();
			ren.setStencilEnabled(stencil);
			ren.renderLit(sprite, 64, 64, 1f, true);
			int[] in = GLTestContext.pixel(64, 64);
			// Yellow here means red and green above 100 and blue under half of red.
			assertTrue("yellow light on the sprite", in[0] > 100 && in[1] > 100 && in[2] < in[0] / 2);
			assertFalse("none beside it", GLTestContext.litNear(64 + 25, 64, 1));
		}
	}
}
