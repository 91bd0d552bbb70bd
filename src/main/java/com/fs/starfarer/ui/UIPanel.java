package com.fs.starfarer.ui;

import java.util.ArrayList;
import java.util.List;

import com.fs.starfarer.util.input.InputEventList;

/**
 * A UI element holding child elements. Each frame the owner calls advance, processInput and
 * render; subclasses hook in through the *Impl methods and call super to reach the children.
 * Opacity is the element's own alpha (its own drawing); children keep theirs.
 */
public class UIPanel {

	private final Rect position = new Rect(this);
	private final List<UIPanel> children = new ArrayList<UIPanel>();
	private UIPanel parent;
	private float opacity = 1f;

	/** Adds the child and returns its position, to be placed relative to this one. */
	public Rect add(UIPanel child) {
		children.add(child);
		child.parent = this;
		child.position.setParent(position);
		return child.position;
	}

	public void remove(UIPanel child) {
		if (children.remove(child)) {
			child.parent = null;
			child.position.setParent(null);
		}
	}

	public List<UIPanel> getChildren() {
		return children;
	}

	public UIPanel getParent() {
		return parent;
	}

	public Rect getPosition() {
		return position;
	}

	public float getWidth() {
		return position.getWidth();
	}

	public float getHeight() {
		return position.getHeight();
	}

	public void setSize(float width, float height) {
		position.setSize(width, height);
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	/** Grows or shrinks to cover the children, from this element's bottom-left corner. */
	public void pack() {
		float w = 0, h = 0;
		for (UIPanel c : children) {
			Rect r = c.getPosition();
			w = Math.max(w, r.getX() - position.getX() + r.getWidth());
			h = Math.max(h, r.getY() - position.getY() + r.getHeight());
		}
		position.setSize(w, h);
	}

	public void advance(float amount) {
		advanceImpl(amount);
	}

	public void processInput(InputEventList events) {
		processInputImpl(events);
	}

	public void render(float alphaMult) {
		renderImpl(alphaMult);
	}

	protected void advanceImpl(float amount) {
		for (UIPanel c : new ArrayList<UIPanel>(children)) {
			c.advance(amount);
		}
	}

	/** The last-added (topmost) child sees the events first. */
	protected void processInputImpl(InputEventList events) {
		List<UIPanel> copy = new ArrayList<UIPanel>(children);
		for (int i = copy.size() - 1; i >= 0; i--) {
			copy.get(i).processInput(events);
		}
	}

	protected void renderImpl(float alphaMult) {
		for (UIPanel c : children) {
			c.render(alphaMult);
		}
	}

	/** Called when the size changes. */
	protected void sizeChanged(float width, float height) {
	}
}
