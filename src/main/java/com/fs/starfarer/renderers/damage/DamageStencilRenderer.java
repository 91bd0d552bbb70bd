/*
 * Static helpers that stamp shapes into the stencil buffer and a ring effect built in the
 * destination alpha channel. The stencil helpers share one pattern: a GL_NEVER test with REPLACE
 * ops zeroes the stencil over a covering area without drawing color, then GL_EQUAL against the
 * mask with REPLACE ops and an alpha test writes the mask value wherever later opaque fragments
 * land. setupStencilRect is paired with finishStencilPass, which restores KEEP ops and turns alpha
 * testing off; the stencil test itself stays enabled until clearStencilTest or disableStencilTest.
 * drawSpriteRing stamps sprites around a circle into alpha only, then tints the box through that
 * alpha.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.Sprite;
import com.fs.starfarer.renderers.RectRenderer;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class DamageStencilRenderer {

	public static void drawMaskedSprite(Sprite sprite, float x, float y, int mask) {
		DamageStencilRenderer.drawMaskedSpriteClipped(sprite, x, y, -1.0F, mask);
	}

	// Writes the sprite's opaque pixels into the stencil buffer, masked by the given stencil bits.
	public static void drawMaskedSpriteClipped(Sprite sprite, float x, float y, float minRadius, int mask) {
		GL11.glEnable(GL11.GL_STENCIL_TEST);
		GL11.glEnable(GL11.GL_ALPHA_TEST);
		// Every fragment fails, so the fail op writes the reference 0 into the stencil and no
		// color reaches the screen.
		GL11.glStencilFunc(GL11.GL_NEVER, 0, 1);
		GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
		// A square of half-side (width + height) / 2 always covers the sprite's half-diagonal, so
		// any rotation stays inside the cleared area; the -1 passed by drawMaskedSprite never
		// raises it.
		float radius = (sprite.getWidth() + sprite.getHeight()) / 2.0F;
		if (radius < minRadius) radius = minRadius;
		RectRenderer.fillRect(x - radius , y - radius , radius * 2.0F, radius * 2.0F, Color.white, 1.0F);
		GL11.glAlphaFunc(GL11.GL_NOTEQUAL, 0.0F);
		// Over the zeroed area a nonzero mask makes GL_EQUAL fail, yet the REPLACE fail op still
		// writes the mask, so only stencil changes; transparent texels are dropped earlier by the
		// alpha test.
		GL11.glStencilFunc(GL11.GL_EQUAL, mask, mask);
		GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
		sprite.renderAtCenter(x, y);
		GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
		GL11.glDisable(GL11.GL_ALPHA_TEST);
	}

	public static void disableStencilTest() {
		GL11.glDisable(GL11.GL_STENCIL_TEST);
	}

	public static void drawRect(float x, float y, float width, float height) {
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x, y + height);
		GL11.glVertex2f(x + width, y + height);
		GL11.glVertex2f(x + width, y);
		GL11.glEnd();
	}

	public static void setupStencilRect(float x, float y, float width, float height, int mask) {
		GL11.glEnable(GL11.GL_STENCIL_TEST);
		GL11.glEnable(GL11.GL_ALPHA_TEST);
		GL11.glStencilFunc(GL11.GL_NEVER, 0, 1);
		GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
		RectRenderer.fillRect(x, y, width, height, Color.white, 1.0F);
		GL11.glAlphaFunc(GL11.GL_NOTEQUAL, 0.0F);
		GL11.glStencilFunc(GL11.GL_EQUAL, mask, mask);
		GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
	}

	public static void finishStencilPass() {
		GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
		GL11.glDisable(GL11.GL_ALPHA_TEST);
	}

	public static void clearStencilTest() {
		GL11.glDisable(GL11.GL_STENCIL_TEST);
	}

	public static void drawSpriteRing(Sprite sprite, Color color, boolean coarse, float radius, float centerX, float centerY, float halfWidth, float halfHeight, float alphaMult) {
		GL11.glDisable(GL11.GL_ALPHA_TEST);

		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

		// only the alpha channel is written until the final colored pass
		GL11.glColorMask(false, false, false, true);
		RectRenderer.clearRect(centerX - halfWidth, centerY - halfHeight, halfWidth * 2.0F, halfHeight * 2.0F, RectRenderer.clearColor, 0.0F);

		sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

		sprite.setAlphaMult(alphaMult * 0.75F);
		sprite.setColor(Color.white);
		float ringRadius = radius;

		// Fine mode stamps 12 copies at 30-degree steps with alpha scaled by 0.75; coarse mode
		// stamps 4 copies at 0, 90, 180 and 270 degrees at full alpha.
		float angleStep = 30.0F;
		float startAngle = 0.0F;

		if (coarse) {

			sprite.setAlphaMult(alphaMult);
			angleStep = 90.0F;
		}
		for (float angle = startAngle + 0.0F; angle < 360.0F + startAngle; angle += angleStep) {
			float sin = (float)Math.sin(Math.toRadians(angle));
			sprite.renderAtCenter(centerX + ringRadius * (float)Math.cos(Math.toRadians(angle)), centerY + ringRadius * sin);
		}

		GL11.glDisable(GL11.GL_TEXTURE_2D);

		GL11.glEnable(GL11.GL_BLEND);
		// ZERO, SRC_ALPHA multiplies the stored alpha by the rectangle's alpha; the box, inset by
		// 1 on each side, is drawn twice, so the factor is applied twice.
		GL11.glBlendFunc(GL11.GL_ZERO, GL11.GL_SRC_ALPHA);
		RectRenderer.renderRect(centerX - halfWidth + 1.0F, centerY - halfHeight + 1.0F, halfWidth * 2.0F - 2.0F, halfHeight * 2.0F - 2.0F, Color.white, alphaMult);

		RectRenderer.renderRect(centerX - halfWidth + 1.0F, centerY - halfHeight + 1.0F, halfWidth * 2.0F - 2.0F, halfHeight * 2.0F - 2.0F, Color.white, alphaMult);

		GL11.glColorMask(true, true, true, true);
		// With color writes back on, DST_ALPHA blending lays the tint in proportion to the alpha
		// built by the ring, so it shows where the sprites were stamped.
		GL11.glBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE_MINUS_DST_ALPHA);
		RectRenderer.renderRect(centerX - halfWidth + 1.0F, centerY - halfHeight + 1.0F, halfWidth * 2.0F - 2.0F, halfHeight * 2.0F - 2.0F, color, alphaMult);
	}
}
