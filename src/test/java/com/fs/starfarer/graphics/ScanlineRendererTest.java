package com.fs.starfarer.graphics;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

import com.fs.graphics.Sprite;
import com.fs.starfarer.GLTestContext;

public class ScanlineRendererTest {

	@Test
	public void fillsItsRectWithTheLineColourOverTheGapColour() {
		GLTestContext.ensure();
		ScanlineRenderer lines = new ScanlineRenderer(new Sprite("graphics/hud/scanline11.png"), 10, 10);
		lines.setColors(new Color(255, 0, 0, 128), new Color(0, 0, 255, 255));
		lines.setSize(40, 20);
		lines.render(10, 10, 1f);
		int[] p = GLTestContext.pixel(30, 20);
		assertTrue(p[0] > 100 && p[2] > 100);
		assertFalse(GLTestContext.litNear(60, 20, 5));
		assertFalse(GLTestContext.litNear(30, 40, 5));
	}
}
