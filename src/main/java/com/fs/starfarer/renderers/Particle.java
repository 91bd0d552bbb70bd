package com.fs.starfarer.renderers;

import com.fs.starfarer.combat.base.CombatEntity;
import com.fs.starfarer.ui.TextRenderer;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * One effect particle of the EffectManager: a soft additive dot that fades out over its
 * duration, or a line of text (a floating number) that rises as it fades. Its group is the entity
 * it belongs to, its source the entity that made it.
 */
public class Particle {

	/** How fast a text particle rises, in units a second. */
	private static final float TEXT_RISE = 30f;
	private static final String FONT = "graphics/fonts/insignia21LTaa.fnt";

	private Vector2f location;
	private Color color;
	private String text;
	private float duration;
	private float age = 0f;
	private float size = 10f;
	private CombatEntity group;
	private CombatEntity source;
	private TextRenderer textRenderer;

	public Particle(float x, float y, float time, Color color) {
		location = new Vector2f(x, y);
		this.duration = time;
		this.color = color;
	}

	public Particle(float x, float y, String text, Color color, float time) {
		this(x, y, time, color);
		this.text = text;
	}

	public void advance(float amount) {
		age += amount;
		if (text != null) location.y += TEXT_RISE * amount;
	}

	public boolean isExpired() {
		return age >= duration;
	}

	/** Draws it at its location, text raised by offset; its alpha falls from full to 0 over its life. */
	public void render(float offset) {
		float life = Math.max(0f, 1f - age / duration);
		float x = location.x;
		float y = location.y;
		if (text != null) {
			if (textRenderer == null) textRenderer = new TextRenderer(FONT, color);
			textRenderer.render(text, x - textRenderer.getWidth(text) / 2f, y + offset, life);
			return;
		}
		// an additive disc, clear at its rim and full at its centre
		Renderer.renderArc(null, x, y, 0f, 360f, size / 2f, size / 2f, 22.5f, color, 0, color.getAlpha(), life, true);
	}

	/** Dots can be merged into a nearby dot of the same group and colour; text cannot. */
	public boolean isStackable() {
		return text == null;
	}

	/** Gives it a new life of the given length, starting now. */
	public void setDuration(float duration) {
		this.duration = duration;
		age = 0f;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public Color getColor() {
		return color;
	}

	public Vector2f getLocation() {
		return location;
	}

	public CombatEntity getGroup() {
		return group;
	}

	public void setGroup(CombatEntity group) {
		this.group = group;
	}

	public void setSource(CombatEntity source) {
		this.source = source;
	}
}
