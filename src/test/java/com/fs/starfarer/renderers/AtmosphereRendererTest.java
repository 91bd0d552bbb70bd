/*
 * Loads AtmosphereRenderer's four static textures and checks their paths. It then draws one white
 * strip into the test GL context and samples pixels to check where the band and the rectangle fill
 * and where nothing is drawn.
 */
package com.fs.starfarer.renderers;

import static org.junit.Assert.*;

import com.fs.starfarer.GLTestContext;

import java.awt.Color;

import org.junit.Test;

public class AtmosphereRendererTest {

	@Test
	public void loadsTexturesAndDrawsBevelledStripThenRectangle() {
		GLTestContext.ensure();
		AtmosphereRenderer.loadTextures();
		assertEquals("graphics/hud/line4x4.png", AtmosphereRenderer.lineTexture.getPath());
		assertEquals("graphics/fx/beamfringe.png", AtmosphereRenderer.roughTexture.getPath());
		assertEquals("graphics/planets/atmosphere.png", AtmosphereRenderer.atmosphereTexture.getPath());
		assertEquals("graphics/planets/atmosphere2.png", AtmosphereRenderer.atmosphereTexture2.getPath());

		// A strip placed at (50, 50) spanning 200 by 200, white at full alpha. The samples below
		// lie inside or just outside that box.
		AtmosphereRenderer.drawAtmosphereStrip(50, 50, 200, 200, 20, 30, Color.white, 1f);
		// the band, the rectangle beside it, and nothing outside
		assertArrayEquals(new int[] {255, 255, 255}, GLTestContext.pixel(55, 128));
		assertArrayEquals(new int[] {255, 255, 255}, GLTestContext.pixel(150, 128));
		// x 40 lies 10 left of the strip's left edge at 50, so nothing may be lit there.
		assertFalse(GLTestContext.litNear(40, 128, 3));
		assertFalse(GLTestContext.litNear(128, 215, 3));
		// the bevel leaves the outer corners empty
		assertFalse(GLTestContext.litNear(52, 52, 1));
		assertFalse(GLTestContext.litNear(52, 197, 1));
	}
}
