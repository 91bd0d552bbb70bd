/*
 * Holds fixed colours for text, headings, highlights and positive or negative values, plus four
 * reassignable relationship colours, all static and shared.
 */
package com.fs.starfarer;

import java.awt.Color;

/** The colours the UI and indicators share. */
public class ColorPalette {

	public static final Color TEXT = new Color(190, 200, 210);
	public static final Color DEFAULT_TEXT = new Color(170, 190, 200);
	public static final Color HEADING = new Color(240, 240, 250);
	public static final Color HIGHLIGHT = new Color(255, 220, 60);
	public static final Color RED = new Color(220, 40, 40);
	public static final Color POSITIVE_COLOR = new Color(60, 220, 80);
	public static final Color NEGATIVE_COLOR = new Color(230, 50, 40);

	/**
	 * These four are not final, so reassigning one changes what every later reader gets.
	 */
	public static Color friendColor = new Color(80, 230, 90);
	public static Color foeColor = new Color(240, 60, 50);
	public static Color neutralColor = new Color(200, 200, 200);
	public static Color allyColor = new Color(80, 170, 255);
}
