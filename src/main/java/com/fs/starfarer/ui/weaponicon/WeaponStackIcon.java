package com.fs.starfarer.ui.weaponicon;

import java.awt.Color;

import com.fs.graphics.Sprite;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;

/** A weapon's cargo icon: its turret image, tinted, optionally over a dark drop shadow. */
public class WeaponStackIcon {

	private static final Color SHADOW = new Color(0, 0, 0, 160);

	private final BaseWeaponSpec spec;
	private final Sprite sprite;
	private final boolean shadow;
	private Color color;

	/** With a null sprite the spec's turret image is used. */
	public WeaponStackIcon(BaseWeaponSpec spec, Sprite sprite, Color color, boolean shadow) {
		this.spec = spec;
		this.sprite = sprite != null ? sprite : new Sprite(spec.getTurretSpriteName());
		this.color = color;
		this.shadow = shadow;
	}

	public BaseWeaponSpec getSpec() {
		return spec;
	}

	public float getWidth() {
		return sprite.getWidth();
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setNormalBlend() {
		sprite.setNormalBlend();
	}

	public void setAdditiveBlend() {
		sprite.setAdditiveBlend();
	}

	/** Centred on (x, y), moved at random by up to jitter on each axis. */
	public void renderAtCenter(float x, float y, float jitter, float alpha) {
		if (jitter > 0) {
			x += (float) (Math.random() * 2 - 1) * jitter;
			y += (float) (Math.random() * 2 - 1) * jitter;
		}
		sprite.setAlphaMult(alpha);
		if (shadow) {
			sprite.setColor(SHADOW);
			sprite.renderAtCenter(x + 2, y - 2);
		}
		sprite.setColor(color);
		sprite.renderAtCenter(x, y);
	}
}
