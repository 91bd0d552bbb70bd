package com.fs.graphics;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

import com.fs.graphics.util.ColorUtil;

/** A textured quad drawn with its own size, angle, tint, alpha multiplier and blend function. */
public class Sprite {

	private Texture texture;
	private float width;
	private float height;
	private float angle = 0f;
	private Color color = Color.white;
	private float alphaMult = 1f;
	private int blendSrc = GL11.GL_SRC_ALPHA;
	private int blendDest = GL11.GL_ONE_MINUS_SRC_ALPHA;
	/** The point of the image, in pixels from its bottom left, drawn at the render location; -1 for the middle. */
	private float centerX = -1f;
	private float centerY = -1f;

	public Sprite(String path) {
		this(TextureLoader.load(path));
	}

	/** Starts at the image's size. */
	public Sprite(Texture texture) {
		this.texture = texture;
		this.width = texture.getWidth();
		this.height = texture.getHeight();
	}

	public Texture getTexture() {
		return texture;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/** Degrees, counterclockwise. */
	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void setAlphaMult(float alphaMult) {
		this.alphaMult = alphaMult;
	}

	public void setBlendFunc(int src, int dest) {
		this.blendSrc = src;
		this.blendDest = dest;
	}

	public void setAdditiveBlend() {
		setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	}

	public void setNormalBlend() {
		setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	/** Draws with its bottom left corner at (x, y). */
	public void render(float x, float y) {
		renderAtCenter(x + width / 2f, y + height / 2f);
	}

	/** Draws centred on (x, y), rotated by the angle. */
	public void renderAtCenter(float x, float y) {
		float left = -width / 2f;
		float bottom = -height / 2f;
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0f);
		if (angle != 0) GL11.glRotatef(angle, 0f, 0f, 1f);
		renderWithCorners(left, bottom, left, bottom + height, left + width, bottom + height, left + width, bottom);
		GL11.glPopMatrix();
	}

	/** Draws the image stretched over the quad: bottom left, top left, top right, bottom right. */
	public void renderWithCorners(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
		float u = texture.getMaxU();
		float v = texture.getMaxV();
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		texture.bind();
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(blendSrc, blendDest);
		ColorUtil.glColor(color, alphaMult);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex2f(x0, y0);
		GL11.glTexCoord2f(0, v);
		GL11.glVertex2f(x1, y1);
		GL11.glTexCoord2f(u, v);
		GL11.glVertex2f(x2, y2);
		GL11.glTexCoord2f(u, 0);
		GL11.glVertex2f(x3, y3);
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
}
