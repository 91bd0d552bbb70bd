package com.fs.graphics;

import org.lwjgl.opengl.GL11;

/**
 * A GL texture made from an image file. The image sits at the texture's origin, padded up to
 * power-of-two sides, so it covers texture coordinates 0..getMaxU() and 0..getMaxV().
 */
public class Texture {

	private final String path;
	private final int textureId;
	private final int width;
	private final int height;
	private final int textureWidth;
	private final int textureHeight;

	Texture(String path, int textureId, int width, int height, int textureWidth, int textureHeight) {
		this.path = path;
		this.textureId = textureId;
		this.width = width;
		this.height = height;
		this.textureWidth = textureWidth;
		this.textureHeight = textureHeight;
	}

	public void bind() {
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
	}

	public String getPath() {
		return path;
	}

	/** Image width in pixels. */
	public int getWidth() {
		return width;
	}

	/** Image height in pixels. */
	public int getHeight() {
		return height;
	}

	public float getMaxU() {
		return (float) width / textureWidth;
	}

	public float getMaxV() {
		return (float) height / textureHeight;
	}

	/** U where the image starts. */
	public float getTexX() {
		return 0f;
	}

	/** V where the image starts. */
	public float getTexY() {
		return 0f;
	}

	/** U extent of the image. */
	public float getTexWidth() {
		return getMaxU();
	}

	/** V extent of the image. */
	public float getTexHeight() {
		return getMaxV();
	}
}
