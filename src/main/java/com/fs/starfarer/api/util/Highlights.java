package com.fs.starfarer.api.util;

import java.awt.Color;

/** Parts of a text to draw highlighted, each with its colour. */
public class Highlights {

	private String[] text = new String[0];
	private Color[] colors = new Color[0];

	public void setText(String... text) {
		this.text = text;
	}

	public void setColors(Color... colors) {
		this.colors = colors;
	}
}
