package com.fs.starfarer.util.input;

import org.lwjgl.input.Mouse;

/** The mouse position in screen pixels, (0, 0) at the bottom left. */
public class InputHelper {

	public static float getMouseX() {
		return Mouse.getX();
	}

	public static float getMouseY() {
		return Mouse.getY();
	}
}
