package com.fs.starfarer.ui;

import com.fs.graphics.Sprite;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

/**
 * A sprite that acts as a button: a press and a release of the left mouse button inside it,
 * while active, tell the listener, with the button itself as the id. Presses inside it are consumed.
 */
public class IconButton extends UIPanel {

	private final Sprite sprite;
	private final ActionListener listener;
	private boolean active = true;
	private boolean pressed = false;

	public IconButton(Sprite sprite, ActionListener listener) {
		this.sprite = sprite;
		this.listener = listener;
		setSize(sprite.getWidth(), sprite.getHeight());
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		super.processInputImpl(events);
		if (!active) return;
		for (InputEvent event : events) {
			if (event.isConsumed() || event.getButton() != 0) continue;
			if (!getPosition().containsEvent(event)) {
				if (event.isMouseUpEvent()) pressed = false;
				continue;
			}
			if (event.isMouseDownEvent()) {
				pressed = true;
				event.consume();
			} else if (event.isMouseUpEvent() && pressed) {
				pressed = false;
				event.consume();
				listener.actionPerformed(this, this);
			}
		}
	}

	@Override
	protected void renderImpl(float alphaMult) {
		Rect p = getPosition();
		sprite.setNormalBlend();
		sprite.setAlphaMult(alphaMult * getOpacity() * (active ? 1f : 0.5f));
		sprite.renderAtCenter(p.getCenterX(), p.getCenterY());
		super.renderImpl(alphaMult);
	}
}
