package com.fs.starfarer;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

/** One GL window shared by the tests that draw (run them under xvfb-run). */
public class GLTestContext {

	public static final int SIZE = 256;

	/** Opens the window once, then clears it to black with the start's 2D view. */
	public static void ensure() {
		if (!Display.isCreated()) {
			try {
				Display.setDisplayMode(new DisplayMode(SIZE, SIZE));
				Display.create(new PixelFormat(8, 8, 8));
			} catch (LWJGLException e) {
				throw new RuntimeException(e);
			}
		}
		Main.setOrtho(SIZE, SIZE);
		GL11.glClearColor(0f, 0f, 0f, 1f);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_STENCIL_BUFFER_BIT);
	}

	/** The colour at (x, y) of what was drawn, as {r, g, b} in 0..255. */
	public static int[] pixel(int x, int y) {
		GL11.glFinish();
		ByteBuffer buf = BufferUtils.createByteBuffer(4);
		GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);
		return new int[] {buf.get(0) & 0xff, buf.get(1) & 0xff, buf.get(2) & 0xff};
	}

	/** True if any pixel in the square of half size r around (x, y) is not black. */
	public static boolean litNear(int x, int y, int r) {
		for (int i = x - r; i <= x + r; i++) {
			for (int j = y - r; j <= y + r; j++) {
				int[] p = pixel(i, j);
				if (p[0] + p[1] + p[2] > 0) return true;
			}
		}
		return false;
	}
}
