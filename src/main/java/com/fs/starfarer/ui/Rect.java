package com.fs.starfarer.ui;

import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

/**
 * The position and size of a UI element. Placed with inBL/inTL/inBMid it follows its parent's
 * rect; otherwise (setLocation) it is in screen coordinates, (0, 0) at the bottom left.
 */
public class Rect {

	private static final int BL = 0, TL = 1, BMID = 2;

	private final UIPanel owner;
	private Rect parent;
	private int anchor = BL;
	private float offX, offY;
	private float width, height;

	public Rect(UIPanel owner) {
		this.owner = owner;
	}

	void setParent(Rect parent) {
		this.parent = parent;
	}

	public Rect setLocation(float x, float y) {
		parent = null;
		offX = x;
		offY = y;
		return this;
	}

	/** x, y from the parent's bottom-left corner. */
	public Rect inBL(float x, float y) {
		anchor = BL;
		offX = x;
		offY = y;
		return this;
	}

	/** x from the parent's left edge, y down from its top edge to this rect's top. */
	public Rect inTL(float x, float y) {
		anchor = TL;
		offX = x;
		offY = y;
		return this;
	}

	/** Centred horizontally, y up from the parent's bottom edge. */
	public Rect inBMid(float y) {
		anchor = BMID;
		offX = 0;
		offY = y;
		return this;
	}

	public float getX() {
		if (parent == null) return offX;
		if (anchor == BMID) return parent.getCenterX() - width / 2f;
		return parent.getX() + offX;
	}

	public float getY() {
		if (parent == null) return offY;
		if (anchor == TL) return parent.getY() + parent.getHeight() - height - offY;
		return parent.getY() + offY;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getCenterX() {
		return getX() + width / 2f;
	}

	public float getCenterY() {
		return getY() + height / 2f;
	}

	/** Tells the owner through sizeChanged when the size differs. */
	public Rect setSize(float width, float height) {
		boolean changed = width != this.width || height != this.height;
		this.width = width;
		this.height = height;
		if (changed) owner.sizeChanged(width, height);
		return this;
	}

	public boolean containsEvent(InputEvent event) {
		float rx = getX(), ry = getY();
		return event.getX() >= rx && event.getX() <= rx + width && event.getY() >= ry && event.getY() <= ry + height;
	}

	/** Tests the last mouse point against this rect grown by the given margins. */
	public boolean containsMouse(float padLeft, float padRight, float padTop, float padBottom) {
		float mx = InputEventList.getMouseX(), my = InputEventList.getMouseY();
		float rx = getX(), ry = getY();
		return mx >= rx - padLeft && mx <= rx + width + padRight && my >= ry - padBottom && my <= ry + height + padTop;
	}

	public boolean intersects(Rect other) {
		return getX() < other.getX() + other.getWidth() && other.getX() < getX() + width &&
				getY() < other.getY() + other.getHeight() && other.getY() < getY() + height;
	}
}
