package com.fs.starfarer.graphics;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.renderers.RectRenderer;

/**
 * Fills a rect with scanlines: the second colour underneath, then the line texture tinted with the
 * first colour, repeated every tileWidth by tileHeight units.
 */
public class ScanlineRenderer {

	private final Sprite lines;
	private final int tileWidth;
	private final int tileHeight;
	private boolean additive = false;
	private Color lineColor = Color.white;
	private Color gapColor = new Color(0, 0, 0, 0);
	private float width, height;

	public ScanlineRenderer(Sprite lines, int tileWidth, int tileHeight) {
		this.lines = lines;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
	}

	public void setAdditiveBlending(boolean additive) {
		this.additive = additive;
	}

	public void setColors(Color lineColor, Color gapColor) {
		this.lineColor = lineColor;
		this.gapColor = gapColor;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/** (x, y) is the bottom left corner. */
	public void render(float x, float y, float alpha) {
		int dst = additive ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA;
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, dst);
		RectRenderer.renderRect(x, y, width, height, gapColor, alpha);

		// the whole texture repeats, so its image fills it (the placeholder is a power of two)
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		lines.getTexture().bind();
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		ColorUtil.glColor(lineColor, alpha);
		float u = width / tileWidth;
		float v = height / tileHeight;
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex2f(x, y);
		GL11.glTexCoord2f(0, v);
		GL11.glVertex2f(x, y + height);
		GL11.glTexCoord2f(u, v);
		GL11.glVertex2f(x + width, y + height);
		GL11.glTexCoord2f(u, 0);
		GL11.glVertex2f(x + width, y);
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}
}
