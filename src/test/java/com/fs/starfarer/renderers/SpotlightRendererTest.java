package com.fs.starfarer.renderers;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

import com.fs.graphics.Sprite;
import com.fs.starfarer.GLTestContext;
import com.fs.starfarer.renderers.damage.DamageStencilRenderer;

public class SpotlightRendererTest {

	@Test
	public void litPassColoursOnlyWhereTheSpriteIs() {
		for (boolean stencil : new boolean[] {false, true}) {
			GLTestContext.ensure();
			Sprite sprite = new Sprite("graphics/hud/grid_small.png");
			sprite.setSize(20, 20);
			SpotlightRenderer ren = new SpotlightRenderer();
			ren.setStencilEnabled(stencil);
			ren.renderLit(sprite, 64, 64, 1f, true);
			int[] in = GLTestContext.pixel(64, 64);
			assertTrue("yellow light on the sprite", in[0] > 100 && in[1] > 100 && in[2] < in[0] / 2);
			assertFalse("none beside it", GLTestContext.litNear(64 + 25, 64, 1));
		}
	}

	@Test
	public void stencilRectConfinesLaterDrawsToTheMarkedArea() {
		GLTestContext.ensure();
		DamageStencilRenderer.setupStencilRect(0, 0, 100, 100, 1);
		RectRenderer.drawRect(20, 20, 10, 10, Color.white, 1f);
		DamageStencilRenderer.finishStencilPass();
		assertFalse("the marking pass draws nothing", GLTestContext.litNear(25, 25, 1));
		RectRenderer.fillRect(0, 0, 100, 100, Color.white, 1f);
		DamageStencilRenderer.clearStencilTest();
		assertTrue(GLTestContext.litNear(25, 25, 1));
		assertFalse(GLTestContext.litNear(50, 50, 1));
		RectRenderer.fillRect(0, 0, 100, 100, Color.white, 1f);
		assertTrue("test off again", GLTestContext.litNear(50, 50, 1));
	}
}
