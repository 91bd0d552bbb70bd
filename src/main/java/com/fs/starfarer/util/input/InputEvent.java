package com.fs.starfarer.util.input;

/** One mouse event of a frame: a move, a button press or a button release, at a screen point. */
public class InputEvent {

	public static enum Type {
		MOUSE_MOVE,
		MOUSE_DOWN,
		MOUSE_UP,
	}

	private final Type type;
	private final float x;
	private final float y;
	private final int button;
	private boolean consumed = false;

	public InputEvent(Type type, float x, float y, int button) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.button = button;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getButton() {
		return button;
	}

	public boolean isMouseEvent() {
		return true;
	}

	public boolean isMouseMoveEvent() {
		return type == Type.MOUSE_MOVE;
	}

	public boolean isMouseDownEvent() {
		return type == Type.MOUSE_DOWN;
	}

	public boolean isMouseUpEvent() {
		return type == Type.MOUSE_UP;
	}

	public boolean isConsumed() {
		return consumed;
	}

	/** Later handlers skip a consumed event. */
	public void consume() {
		consumed = true;
	}
}
