package com.fs.starfarer.campaign.util;

import java.awt.Color;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.renderers.Renderer;

/**
 * A ring drawn around an entity, in its colour, or split into segments that alternate the colour
 * with a secondary one; an animated ring turns with campaign time. Shown through its fader.
 */
public class IndicatorRing {

	/** Degrees a campaign day an animated ring turns. */
	public static final float DEGREES_PER_DAY = 200f;

	private SectorEntityToken entity;
	private float radius;
	private float width = 4f;
	private Color color = Color.white;
	private Color secondaryColor;
	private int secondarySegments;
	private boolean animated = false;
	private Fader fader = new Fader(0f, 0.25f, 0.25f);

	public IndicatorRing(SectorEntityToken entity) {
		this.entity = entity;
		radius = entity.getRadius();
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	/** secondary may be null: the ring is all in the main colour. */
	public void setColor(Color color, Color secondary, int secondarySegments) {
		this.color = color;
		this.secondaryColor = secondary;
		this.secondarySegments = secondarySegments;
	}

	public Color getColor() {
		return color;
	}

	public void setVisible(boolean visible) {
		if (visible) fader.fadeIn();
		else fader.fadeOut();
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	public Fader getFader() {
		return fader;
	}

	public void advance(float amount) {
		fader.advance(amount);
	}

	public void render(float x, float y, float alphaMult) {
		float a = alphaMult * fader.getBrightness();
		if (a <= 0 || width <= 0) return;
		float angle = animated ? CampaignEngine.getInstance().getClock().getElapsedDays() * DEGREES_PER_DAY : 0f;
		if (secondaryColor == null || secondarySegments <= 0) {
			Renderer.renderArc(null, x, y, angle, angle + 360f, width, radius, 5f, color,
					color.getAlpha(), color.getAlpha(), a, false);
			return;
		}
		int segments = secondarySegments * 2;
		float span = 360f / segments;
		for (int i = 0; i < segments; i++) {
			Color c = i % 2 == 0 ? color : secondaryColor;
			Renderer.renderArc(null, x, y, angle + i * span, angle + (i + 1) * span, width, radius, 5f, c,
					c.getAlpha(), c.getAlpha(), a, false);
		}
	}
}
