package com.fs.starfarer.util.input;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.input.Mouse;

/**
 * The input events of one frame. Adding an event also moves the mouse point that
 * {@link com.fs.starfarer.ui.Rect#containsMouse} tests against.
 */
public class InputEventList implements Iterable<InputEvent> {

	private static float mouseX = -1;
	private static float mouseY = -1;

	private List<InputEvent> events = new ArrayList<InputEvent>();

	public void add(InputEvent event) {
		events.add(event);
		mouseX = event.getX();
		mouseY = event.getY();
	}

	public Iterator<InputEvent> iterator() {
		return events.iterator();
	}

	public static float getMouseX() {
		return mouseX;
	}

	public static float getMouseY() {
		return mouseY;
	}

	/** Drains LWJGL's mouse queue (none without a display): moves, presses and releases, bottom-left origin. */
	public static InputEventList fromMouse() {
		InputEventList list = new InputEventList();
		if (!Mouse.isCreated()) return list;
		while (Mouse.next()) {
			int button = Mouse.getEventButton();
			float x = Mouse.getEventX();
			float y = Mouse.getEventY();
			if (button < 0) {
				list.add(new InputEvent(InputEvent.Type.MOUSE_MOVE, x, y, -1));
			} else {
				InputEvent.Type type = Mouse.getEventButtonState() ? InputEvent.Type.MOUSE_DOWN : InputEvent.Type.MOUSE_UP;
				list.add(new InputEvent(type, x, y, button));
			}
		}
		return list;
	}
}
