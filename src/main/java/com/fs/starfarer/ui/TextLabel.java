package com.fs.starfarer.ui;

import java.awt.Color;

import com.fs.starfarer.api.ui.Alignment;

/** One line of text drawn inside the label's rect at the given alignment, at the label's opacity. */
public class TextLabel extends UIPanel {

	private String text;
	private final TextRenderer renderer;
	private final Alignment alignment;

	/** With autoSize the label starts sized to its text. */
	public TextLabel(String text, String fontPath, Color color, boolean autoSize, Alignment alignment) {
		this.text = text;
		this.alignment = alignment;
		renderer = new TextRenderer(fontPath, color);
		if (autoSize) autoSize();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** Sizes the label to its text. */
	public void autoSize() {
		setSize(renderer.getWidth(text), renderer.getLineHeight());
	}

	public void setColor(Color color) {
		renderer.setColor(color);
	}

	public TextRenderer getRenderer() {
		return renderer;
	}

	@Override
	protected void renderImpl(float alphaMult) {
		Rect p = getPosition();
		float w = renderer.getWidth(text);
		float x = p.getX();
		float y = p.getY() + p.getHeight() - renderer.getLineHeight();
		if (alignment == Alignment.TR) {
			x = p.getX() + p.getWidth() - w;
		} else if (alignment == Alignment.MID) {
			x = p.getCenterX() - w / 2f;
			y = p.getCenterY() - renderer.getLineHeight() / 2f;
		}
		renderer.render(text, (int) x, (int) y, alphaMult * getOpacity());
		super.renderImpl(alphaMult);
	}
}
