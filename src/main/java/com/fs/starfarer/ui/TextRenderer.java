package com.fs.starfarer.ui;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.lwjgl.opengl.GL11;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.ColorUtil;

/**
 * Draws one line of text with a fixed-width bitmap font. A font file (.fnt) is plain text:
 * "image PATH" (the glyph atlas), "cell W H" (glyph cell size in pixels), "columns N" (cells per
 * atlas row, filled from the top-left), "first C" (the character code of the first cell) and
 * "count N" (the number of cells).
 * Characters without a cell are drawn as '?'.
 */
public class TextRenderer {

	private static class Font {
		String image;
		int cellW, cellH, columns, first = 32;
		int count;
		Texture texture;
	}

	private static final Map<String, Font> fonts = new HashMap<String, Font>();

	private final Font font;
	private Color color;
	private float outlineOpacity = 0f;
	private float outlineWidth = 0f;
	private float yOffset = 0f;

	public TextRenderer(String fontPath, Color color) {
		this.font = getFont(fontPath);
		this.color = color;
	}

	private static Font getFont(String path) {
		Font f = fonts.get(path);
		if (f != null) return f;
		f = new Font();
		try {
			for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
				String[] p = line.trim().split("\\s+");
				if (p[0].equals("image")) f.image = p[1];
				else if (p[0].equals("cell")) {
					f.cellW = Integer.parseInt(p[1]);
					f.cellH = Integer.parseInt(p[2]);
				} else if (p[0].equals("columns")) f.columns = Integer.parseInt(p[1]);
				else if (p[0].equals("first")) f.first = Integer.parseInt(p[1]);
				else if (p[0].equals("count")) f.count = Integer.parseInt(p[1]);
			}
		} catch (IOException e) {
			throw new RuntimeException("Font file not readable: " + path, e);
		}
		fonts.put(path, f);
		return f;
	}

	public float getWidth(String text) {
		return text.length() * font.cellW;
	}

	public float getLineHeight() {
		return font.cellH;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setOutlineOpacity(float outlineOpacity) {
		this.outlineOpacity = outlineOpacity;
	}

	public void setOutlineWidth(float outlineWidth) {
		this.outlineWidth = outlineWidth;
	}

	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	/** Draws the text with its bottom-left corner at (x, y), shifted by the y offset; an outline first if set. */
	public void render(String text, float x, float y, float alpha) {
		y += yOffset;
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		if (font.texture == null) {
			font.texture = TextureLoader.getTexture(font.image);
			font.texture.bind();
			// whole pixels: no bleeding from the neighbouring cells
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		}
		font.texture.bind();
		GL11.glBegin(GL11.GL_QUADS);
		if (outlineWidth > 0 && outlineOpacity > 0) {
			ColorUtil.glColor(Color.black, alpha * outlineOpacity);
			float w = outlineWidth;
			for (int i = -1; i <= 1; i++) {
				for (int j = -1; j <= 1; j++) {
					if (i != 0 || j != 0) emit(text, x + i * w, y + j * w);
				}
			}
		}
		ColorUtil.glColor(color, alpha);
		emit(text, x, y);
		GL11.glEnd();
	}

	private void emit(String text, float x, float y) {
		Texture t = font.texture;
		int rows = (font.count + font.columns - 1) / font.columns;
		float du = t.getMaxU() / font.columns;
		float dv = t.getMaxV() / rows;
		for (int k = 0; k < text.length(); k++) {
			int index = text.charAt(k) - font.first;
			if (index < 0 || index >= font.count) index = '?' - font.first;
			float u = (index % font.columns) * du;
			// row 0 is the atlas's top row; v grows upward from the image's bottom row
			float top = t.getMaxV() - (index / font.columns) * dv;
			float gx = x + k * font.cellW;
			GL11.glTexCoord2f(u, top - dv);
			GL11.glVertex2f(gx, y);
			GL11.glTexCoord2f(u, top);
			GL11.glVertex2f(gx, y + font.cellH);
			GL11.glTexCoord2f(u + du, top);
			GL11.glVertex2f(gx + font.cellW, y + font.cellH);
			GL11.glTexCoord2f(u + du, top - dv);
			GL11.glVertex2f(gx + font.cellW, y);
		}
	}
}
