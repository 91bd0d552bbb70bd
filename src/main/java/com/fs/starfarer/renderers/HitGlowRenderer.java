/*
 * Draws a two-layer additive glow at a point from one shared sprite: a tinted outer halo and a
 * white core. Each call resets the sprite's size, color and alpha.
 */
package com.fs.starfarer.renderers;

import static org.lwjgl.opengl.GL11.*;

import com.fs.graphics.Sprite;

import java.awt.Color;

public class HitGlowRenderer {
	private Sprite glowSprite;
	private float radius;
	private float innerSize;
	private Color color;
	/**
	 * Extra multiplier applied to eff on every render.
	 */
	private float alpha = 1;

	public HitGlowRenderer(float radius, float innerSize, Color color) {
		this.radius = radius;
		this.innerSize = innerSize;
		this.color = color;

		glowSprite = new Sprite("graphics/fx/hit_glow.png");
		glowSprite.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
	}

	public void render(float x, float y, float eff, boolean lightMode) {
		eff = eff * alpha;
		// Light mode uses a halo of 2.5x radius and a white core of 0.85x radius, both at full
		// strength. Otherwise the halo is 2x radius and the core uses innerSize at half strength.
		// With radius 20 the halo is 50 or 40 units across.
		if (lightMode) {
			float radmult = 2.5f;
			float outAlpha = 1f;
			float inAlpha = 1f;
			glowSprite.setSize(radius * radmult, radius * radmult);
			glowSprite.setColor(color);
			glowSprite.setAlphaMult(outAlpha * eff);
			glowSprite.renderAtCenter(x, y);

			glowSprite.setSize(radius * 0.85f, radius * 0.85f);
			glowSprite.setColor(Color.white);
			glowSprite.setAlphaMult(inAlpha * eff);
			glowSprite.renderAtCenter(x, y);
		} else {
			float radmult = 2f;
			float outAlpha = 1f;
			float inAlpha = 0.5f;
			glowSprite.setSize(radius * radmult, radius * radmult);
			glowSprite.setColor(color);
			glowSprite.setAlphaMult(outAlpha * eff);
			glowSprite.renderAtCenter(x, y);

			glowSprite.setSize(innerSize, innerSize);
			glowSprite.setColor(Color.white);
			glowSprite.setAlphaMult(inAlpha * eff);
			glowSprite.renderAtCenter(x, y);
		}
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
}
