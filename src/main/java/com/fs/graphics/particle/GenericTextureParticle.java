package com.fs.graphics.particle;

import com.fs.graphics.Texture;
import com.fs.graphics.util.ColorUtil;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A textured quad that drifts with its velocity and spins. Its alpha ramps up over the first
 * rampUpPeriod fraction of its life, then falls linearly to zero at maxAge.
 */
public class GenericTextureParticle extends BaseParticle {

	private Texture texture;
	private float width;
	private float height;
	private float alpha;
	private Color color = Color.white;
	private int srcBlend = GL11.GL_SRC_ALPHA;
	private int dstBlend = GL11.GL_ONE_MINUS_SRC_ALPHA;
	private int renderCount = 1;
	private float maxAge = 1f;
	private float age = 0f;
	private float rampUpPeriod = 0f;
	private float vx, vy;
	private float angle = 0f;
	private float rotationSpeed = 0f;

	/** alpha is the most opaque the particle gets, 0..1. */
	public GenericTextureParticle(Texture texture, float width, float height, float alpha) {
		this.texture = texture;
		this.width = width;
		this.height = height;
		this.alpha = alpha;
	}

	public void advance(float amount) {
		age += amount;
		setX(getX() + vx * amount);
		setY(getY() + vy * amount);
		angle += rotationSpeed * amount;
	}

	public boolean isExpired() {
		return age >= maxAge;
	}

	/** 0..1 over its life: rising during the ramp-up, then falling to 0. */
	private float getBrightness() {
		float f = age / maxAge;
		if (f >= 1f) return 0f;
		if (f < rampUpPeriod) return f / rampUpPeriod;
		return 1f - (f - rampUpPeriod) / (1f - rampUpPeriod);
	}

	public void preBatch() {
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		texture.bind();
	}

	public void render() {
		GL11.glBlendFunc(srcBlend, dstBlend);
		ColorUtil.glColor(color, alpha * getBrightness());
		float u = texture.getMaxU();
		float v = texture.getMaxV();
		GL11.glPushMatrix();
		GL11.glTranslatef(getX(), getY(), 0);
		GL11.glRotatef(angle, 0, 0, 1);
		for (int i = 0; i < renderCount; i++) {
			GL11.glBegin(GL11.GL_QUADS);
			GL11.glTexCoord2f(0, 0);
			GL11.glVertex2f(-width / 2f, -height / 2f);
			GL11.glTexCoord2f(u, 0);
			GL11.glVertex2f(width / 2f, -height / 2f);
			GL11.glTexCoord2f(u, v);
			GL11.glVertex2f(width / 2f, height / 2f);
			GL11.glTexCoord2f(0, v);
			GL11.glVertex2f(-width / 2f, height / 2f);
			GL11.glEnd();
		}
		GL11.glPopMatrix();
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setBlendFunc(int src, int dst) {
		srcBlend = src;
		dstBlend = dst;
	}

	/** How many times the quad is drawn each frame (additive blending makes it brighter). */
	public void setRenderCount(int renderCount) {
		this.renderCount = renderCount;
	}

	public void setMaxAge(float maxAge) {
		this.maxAge = maxAge;
	}

	/** The fraction of its life over which it fades in. */
	public void setRampUpPeriod(float rampUpPeriod) {
		this.rampUpPeriod = rampUpPeriod;
	}

	public void setVel(float vx, float vy) {
		this.vx = vx;
		this.vy = vy;
	}

	/** Degrees a second. */
	public void setRotationSpeed(float rotationSpeed) {
		this.rotationSpeed = rotationSpeed;
	}

	public void setPos(float x, float y) {
		setX(x);
		setY(y);
	}
}
