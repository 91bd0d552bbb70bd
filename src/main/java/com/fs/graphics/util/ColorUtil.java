package com.fs.graphics.util;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class ColorUtil {

	/** a blended toward b by t (0 gives a, 1 gives b), alpha included. */
	public static Color blend(Color a, Color b, float t) {
		t = Math.max(0f, Math.min(1f, t));
		return new Color(
				Math.round(a.getRed() + (b.getRed() - a.getRed()) * t),
				Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * t),
				Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * t),
				Math.round(a.getAlpha() + (b.getAlpha() - a.getAlpha()) * t));
	}

	public static void glColor(Color color) {
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) color.getAlpha());
	}

	/** The colour with its alpha scaled by alphaMult (clamped to [0, 1]). */
	public static void glColor(Color color, float alphaMult) {
		alphaMult = Math.max(0f, Math.min(1f, alphaMult));
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * alphaMult));
	}

	public static void setColor(Color color) {
		glColor(color);
	}

	/** A copy of color with the alpha (0..255, clamped) replaced. */
	public static Color withAlpha(Color color, int alpha) {
		alpha = Math.max(0, Math.min(255, alpha));
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}
}
