package com.fs.starfarer.renderers;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

import com.fs.graphics.util.ColorUtil;

/** Untextured rectangles, (x, y) the bottom left corner. */
public class RectRenderer {

	public static Color clearColor = new Color(0, 0, 0, 0);

	/**
	 * Blends the colour over what is there, but writes the rectangle's alpha as it is, so a clear
	 * colour under an alpha-only colour mask wipes the alpha channel.
	 */
	public static void fillRect(float x, float y, float w, float h, Color color, float alphaMult) {
		GL11.glEnable(GL11.GL_BLEND);
		GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
		renderRect(x, y, w, h, color, alphaMult);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	public static void drawRect(float x, float y, float w, float h, Color color, float alphaMult) {
		fillRect(x, y, w, h, color, alphaMult);
	}

	public static void clearRect(float x, float y, float w, float h, Color color, float alphaMult) {
		fillRect(x, y, w, h, color, alphaMult);
	}

	/** A rectangle drawn with the caller's blend function. */
	public static void renderRect(float x, float y, float w, float h, Color color, float alphaMult) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		ColorUtil.glColor(color, alphaMult);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x, y + h);
		GL11.glVertex2f(x + w, y + h);
		GL11.glVertex2f(x + w, y);
		GL11.glEnd();
	}
}
