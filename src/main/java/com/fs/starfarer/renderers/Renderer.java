package com.fs.starfarer.renderers;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

import com.fs.graphics.Texture;

public class Renderer {

	/**
	 * An arc band centred on (x, y) from startAngle to endAngle (degrees, counterclockwise),
	 * between radius - width and radius, in segments of at most degreesPerSegment. The outer edge
	 * has outerAlpha and the inner edge innerAlpha (0..255), both times alphaMult. The texture, if
	 * any, runs along the arc with V across the band.
	 */
	public static void renderArc(Texture texture, float x, float y, float startAngle, float endAngle,
			float width, float radius, float degreesPerSegment, Color color, int outerAlpha, int innerAlpha,
			float alphaMult, boolean additive) {
		float span = endAngle - startAngle;
		int segments = Math.max(1, (int) Math.ceil(Math.abs(span) / degreesPerSegment));
		alphaMult = Math.max(0f, Math.min(1f, alphaMult));
		byte outer = (byte) (outerAlpha * alphaMult);
		byte inner = (byte) (innerAlpha * alphaMult);

		if (texture != null) {
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			texture.bind();
		} else {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, additive ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glBegin(GL11.GL_QUAD_STRIP);
		for (int i = 0; i <= segments; i++) {
			double a = Math.toRadians(startAngle + span * i / segments);
			float cos = (float) Math.cos(a);
			float sin = (float) Math.sin(a);
			float u = (float) i / segments;
			GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), outer);
			GL11.glTexCoord2f(u, 1f);
			GL11.glVertex2f(x + cos * radius, y + sin * radius);
			GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), inner);
			GL11.glTexCoord2f(u, 0f);
			GL11.glVertex2f(x + cos * (radius - width), y + sin * (radius - width));
		}
		GL11.glEnd();
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
}
