package com.fs.starfarer.renderers;

import com.fs.graphics.Texture;

import java.awt.Color;

/** The two textures and two colours a FadingStreakRenderer draws its layers with. */
public interface ShipHaloPalette {

	Texture getPrimaryTexture();

	Texture getSecondaryTexture();

	Color getPrimaryColor();

	Color getSecondaryColor();
}
