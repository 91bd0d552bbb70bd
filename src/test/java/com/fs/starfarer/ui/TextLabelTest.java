package com.fs.starfarer.ui;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

import com.fs.starfarer.GLTestContext;
import com.fs.starfarer.api.ui.Alignment;

public class TextLabelTest {

	private static final String FONT = "graphics/fonts/insignia21LTaa.fnt";

	private static boolean litIn(int x0, int x1, int y0, int y1) {
		for (int x = x0; x <= x1; x++) {
			for (int y = y0; y <= y1; y++) {
				int[] p = GLTestContext.pixel(x, y);
				if (p[0] + p[1] + p[2] > 0) return true;
			}
		}
		return false;
	}

	@Test
	public void labelMeasuresAndDrawsItsTextAtItsAlignment() {
		GLTestContext.ensure();
		TextLabel label = new TextLabel("HM", FONT, Color.white, true, Alignment.TR);
		assertEquals(22f, label.getWidth(), 0.01f);
		assertEquals(21f, label.getHeight(), 0.01f);

		label.getPosition().setLocation(0, 0);
		label.setSize(100, 30);
		label.render(1f);
		assertTrue("text at the right", litIn(78, 99, 9, 29));
		assertFalse("nothing at the left", litIn(0, 76, 0, 29));

		GLTestContext.ensure();
		label.setOpacity(0f);
		label.render(1f);
		assertFalse(litIn(78, 99, 9, 29));
	}
}
