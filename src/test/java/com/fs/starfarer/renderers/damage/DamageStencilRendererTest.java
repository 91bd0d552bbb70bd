/*
 * Checks the stencil helpers in call order. setupStencilRect starts a marking pass in which draws
 * only mark, finishStencilPass limits later draws to the marked area, and clearStencilTest
 * switches the test off again.
 */
package com.fs.starfarer.renderers.damage;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

import com.fs.starfarer.GLTestContext;
import com.fs.starfarer.renderers.RectRenderer;

public class DamageStencilRendererTest {

	@Test
	public void stencilRectConfinesLaterDrawsToTheMarkedArea() {
		GLTestContext.ensure();
		DamageStencilRenderer.setupStencilRect(0, 0, 100, 100, 1);
		RectRenderer.drawRect(20, 20, 10, 10, Color.white, 1f);
		DamageStencilRenderer.finishStencilPass();
		assertFalse("the marking pass draws nothing", GLTestContext.litNear(25, 25, 1));
		// The fill covers the whole area, but only the 10 by 10 mark at (20, 20) may show.
		RectRenderer.fillRect(0, 0, 100, 100, Color.white, 1f);
		DamageStencilRenderer.clearStencilTest();
		assertTrue(GLTestContext.litNear(25, 25, 1));
		// (50, 50) lies outside the mark, so it stays dark.
		assertFalse(GLTestContext.litNear(50, 50, 1));
		RectRenderer.fillRect(0, 0, 100, 100, Color.white, 1f);
		assertTrue("test off again", GLTestContext.litNear(50, 50, 1));
	}
}
