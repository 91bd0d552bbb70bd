/*
 * Reads an image with ImageIO and copies its pixels into an RGBA byte buffer padded to
 * power-of-two sides. It uploads that buffer to a new GL texture with linear filtering and caches
 * the Texture by path, so later calls return the same object. getTexture and loadTexture both just
 * call load.
 */
package com.fs.graphics;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/** Loads image files into GL textures, once per path. Needs the GL context. */
public class TextureLoader {

	/**
	 * Keyed by the exact path string; this class never removes an entry.
	 */
	private static final Map<String, Texture> cache = new HashMap<String, Texture>();

	/** The texture for the image file at path (relative to the working directory). */
	public static Texture load(String path) {
		Texture texture = cache.get(path);
		if (texture != null) return texture;

		BufferedImage image;
		try {
			image = ImageIO.read(new File(path));
		} catch (IOException e) {
			throw new RuntimeException("Cannot read image " + path, e);
		}
		// ImageIO.read returns null when no installed reader accepts the file.
		if (image == null) throw new RuntimeException("Cannot read image " + path);

		int w = image.getWidth();
		int h = image.getHeight();
		// For example, a 100x60 image gets a 128x64 texture, so getMaxU is 100/128 = 0.78125.
		int tw = powerOfTwo(w);
		int th = powerOfTwo(h);
		// Rows go bottom up, so V grows upward like the view's y.
		ByteBuffer buf = BufferUtils.createByteBuffer(tw * th * 4);
		for (int y = 0; y < h; y++) {
			// Each row starts at y * tw * 4 bytes, which skips the previous row's padding.
			buf.position(y * tw * 4);
			for (int x = 0; x < w; x++) {
				int argb = image.getRGB(x, h - 1 - y);
				// Unpacks getRGB's ARGB int into the R, G, B, A byte order that GL_RGBA with
				// unsigned bytes expects.
				buf.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >> 24));
			}
		}
		buf.position(0);

		int id = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, tw, th, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);

		texture = new Texture(path, id, w, h, tw, th);
		cache.put(path, texture);
		return texture;
	}

	public static Texture getTexture(String path) {
		return load(path);
	}

	public static Texture loadTexture(String path) {
		return load(path);
	}

	private static int powerOfTwo(int n) {
		int p = 1;
		while (p < n) p *= 2;
		return p;
	}
}
