/*
 * Draws an additive, scrolling beam between two points. Without a custom texture it is drawn as
 * textured triangle fans with a fading tail; with one, it is a single quad strip plus a textured
 * cap behind the start point. TrailState owns the textures and a scroll offset that callers
 * advance each frame, and drawBeam reads that offset to shift texture U along the beam.
 * Zero-length beams draw only the custom cap, oriented by the given vector.
 */
package com.fs.starfarer.renderers;

import static org.lwjgl.opengl.GL11.*;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class BeamRenderer2 {
	
	public static class TrailState {

		public Texture trailTexture;
		public Texture bodyTexture;
		
		Texture customTexture = null;
		
		
		/**
		 * Texture U shift, measured in repeats; it starts at 1 and is wrapped by advance.
		 */
		private float scrollOffset = 1;

		/**
		 * Each instance makes its own TextureLoader calls; the custom texture stays null when no
		 * path is given, which selects the fan path in drawBeam.
		 */
		public TrailState(String customTexturePath) {
			trailTexture = TextureLoader.load("graphics/fx/projtrail.png");
			bodyTexture = TextureLoader.load("graphics/fx/projbody.png");
			if (customTexturePath != null) {
				customTexture = TextureLoader.load(customTexturePath);
			}
		}

		public Texture getCustomTexture() {
			return customTexture;
		}
		
		public Texture getTrailTexture() {
			return trailTexture;
		}
		
		public Texture getBodyTexture() {
			return bodyTexture;
		}
		
		public float getScrollOffset() {
			return scrollOffset;
		}
		
		/**
		 * Moves the offset back by amount*speed and adds whole repeats until it is not negative:
		 * from 0.3 with amount 0.5 and speed 1 it goes to -0.2 and then to 0.8.
		 */
		public void advance(float amount, float speed) {
			scrollOffset -= amount * speed;
			while (scrollOffset < 0) scrollOffset += 1;
		}
		
	}
	
	private static boolean initialized = false;
	private static Color WHITE = new Color(255, 255, 255, 255);
	public static void drawBeam(TrailState trailState,
								Vector2f orientation,
					Color innerTint,
					Color outerTint,
					Vector2f from,
					Vector2f to,
					float width,
					float customTextureWidth,
					float alpha) {
		float halfWidth = width/2;
		float scrollOffset = trailState.getScrollOffset();
			
		Color innerClear = ColorUtil.withAlpha(innerTint, 0);
		Color transparent = new Color(0, 0, 0, 0);
		// a is the overall alpha in 0..255. The trans colors get half of a times each tint's own
		// alpha, and the strong colors use a squared. With alpha 0.8 and opaque tints, a is 204,
		// the trans alpha is 102 and a2 is 163.
		int a = (int)(255 * alpha);
		
		float ia0 = (float) innerTint.getAlpha()/255f;
		float ia1 = (float) outerTint.getAlpha()/255f;
		Color innerTrans = ColorUtil.withAlpha(innerTint, (int)(a * ia0)/2);
		Color outerTrans = ColorUtil.withAlpha(outerTint, (int)(a * ia1)/2);
		int a2 = (int)(255 * Math.pow(((float)a)/255f, 2));
		Color innerStrong = ColorUtil.withAlpha(innerTint, (int)(a2 * ia0));
		Color outerStrong = ColorUtil.withAlpha(outerTint, (int)(a2 * ia1));
		
		
		Vector2f from2to = new Vector2f(to.x - from.x, to.y - from.y);
		float len = from2to.length();
		// Beams longer than 0 and up to 0.1 return here, before any GL state is changed; a beam of
		// length 0 takes its direction from the orientation below.
		if (len > 0f && len <= 0.1f) return;
		
		// With no movement the beam direction is the negated perpendicular of orientation, and
		// only the custom cap is drawn before returning.
		boolean noMovement = false;
		if (from2to.x == 0 && from2to.y == 0) {
			noMovement = true;
			Vector2f perp = Utils.perpendicular(new Vector2f(orientation));
			perp.negate();
			from2to = perp;
		} else {
			from2to.normalise();
		}
		
		
		// Side normal at half the width; each corner point is from or to, plus or minus this
		// vector.
		float nx = -from2to.y;
		float ny = from2to.x;
		nx *= halfWidth;
		ny *= halfWidth;
		
		// Tail length behind 'from' is the larger of half the width and a fifth of the length, so
		// width 10 and length 100 give 20. A custom texture replaces this with its aspect ratio
		// times the full width, so a 64x32 texture at width 10 also gives 20.
		float fade = Math.max(halfWidth, len * 0.2f);
		
		if (trailState.getCustomTexture() != null) {
			fade = (float) trailState.getCustomTexture().getWidth() / 
				(float) trailState.getCustomTexture().getHeight() * width;
		}
		
		// One texture repeat per 128 units of length. With length 256 and offset 0.25, U runs from
		// 0.25 at 'from' to 2.25 at 'to'.
		float toU = Vector2f.sub(to, from, new Vector2f()).length()/128f + scrollOffset;
		// The tail's U runs back from the offset on the same scale of 128 units per repeat.
		float tailU = scrollOffset - fade/128f;
		
		float x00 = from.x - nx;
		float x01 = from.x + nx;
		
		float y00 = from.y - ny;
		float y01 = from.y + ny;
		
		
		
		float x10 = to.x - nx;
		float x11 = to.x + nx;
		float y10 = to.y - ny;
		float y11 = to.y + ny;
		
		
		
		// Tail end corners, fade units back from 'from' along the beam.
		float x20 = from.x - nx - from2to.x * fade;
		float x21 = from.x + nx - from2to.x * fade;
		float y20 = from.y - ny - from2to.y * fade;
		float y21 = from.y + ny - from2to.y * fade;
		
		// At 'to' the fans narrow to half width, which gives the body a pointed tip.
		float x0110 = to.x - nx * 0.5f;
		float x1110 = to.x + nx * 0.5f;
		float y0110 = to.y - ny * 0.5f;
		float y1110 = to.y + ny * 0.5f;
		
		float x2010 = from.x - nx * 0.5f - from2to.x * fade;
		float x2110 = from.x + nx * 0.5f - from2to.x * fade;
		float y2010 = from.y - ny * 0.5f - from2to.y * fade;
		float y2110 = from.y + ny * 0.5f - from2to.y * fade;
		
		
		glEnable(GL_TEXTURE_2D);
		glEnable(GL_BLEND);
		// Additive blending: each pass adds light to what is already drawn, and this state is left
		// set on return.
		glBlendFunc(GL_SRC_ALPHA, GL_ONE);
		
		if (trailState.getCustomTexture() != null) {
			
			
			trailState.getCustomTexture().bind();
			// The cap spans customTextureWidth times the half-width on each side and runs from
			// fade units behind 'from' up to 'from', with V going from tV at the back to 0 at
			// 'from'.
			float cx00 = from.x - nx * customTextureWidth - from2to.x * fade;
			float cx01 = from.x + nx * customTextureWidth - from2to.x * fade;
			
			float cy00 = from.y - ny * customTextureWidth - from2to.y * fade;
			float cy01 = from.y + ny * customTextureWidth - from2to.y * fade;
			
			float cx10 = from.x - nx * customTextureWidth;
			float cx11 = from.x + nx * customTextureWidth;
			float cy10 = from.y - ny * customTextureWidth;
			float cy11 = from.y + ny * customTextureWidth;
			
			float tU = trailState.getCustomTexture().getMaxU();
			float tV = trailState.getCustomTexture().getMaxV();
			ColorUtil.glColor(outerStrong);
			glBegin(GL_QUAD_STRIP);
			glTexCoord2f(0, tV);
			glVertex2f(cx00, cy00);
			glTexCoord2f(tU, tV);
			glVertex2f(cx01, cy01);
			
			glTexCoord2f(0, 0);
			glVertex2f(cx10, cy10);
			glTexCoord2f(tU, 0);
			glVertex2f(cx11, cy11);
			glEnd();
		} 
		if (noMovement) return;
		
		
		// Custom-texture beams draw one strip from the tail end through 'from' to 'to', strongest
		// at 'from' and clear at both ends.
		if (trailState.getCustomTexture() != null) {
			trailState.getTrailTexture().bind();
			
			glBegin(GL_QUAD_STRIP);
			
			ColorUtil.glColor(innerClear);
			glTexCoord2f(tailU, 0);
			glVertex2f(x20, y20);
			glTexCoord2f(tailU, 1);
			glVertex2f(x21, y21);
			
			ColorUtil.glColor(innerStrong);
			glTexCoord2f(scrollOffset, 0);
			glVertex2f(x00, y00);
			glTexCoord2f(scrollOffset, 1);
			glVertex2f(x01, y01);
			
			ColorUtil.glColor(innerClear);
			glTexCoord2f(toU, 0);
			glVertex2f(x10, y10);
			glTexCoord2f(toU, 1);
			glVertex2f(x11, y11);
			
			glEnd();
		}
		if (trailState.getCustomTexture() == null) {
			trailState.getTrailTexture().bind();
			
			// front half of the body, fanned from its middle
			glBegin(GL_TRIANGLE_FAN);
			// The fan hub is the centre of the full-width body quad, in the trans color; repeating
			// x00 at the end closes the fan.
			ColorUtil.glColor(innerTrans);
			glTexCoord2f((toU + scrollOffset)/2f, 0.5f);
			glVertex2f((x00 + x10 + x01 + x11)/4f, (y00 + y10 + y01 + y11)/4f);
			
			ColorUtil.glColor(innerStrong);
			glTexCoord2f(scrollOffset, 0);
			glVertex2f(x00, y00);
			glTexCoord2f(scrollOffset, 1);
			glVertex2f(x01, y01);
			
			
			ColorUtil.glColor(innerClear);
			glTexCoord2f(toU, 1);
			glVertex2f(x1110, y1110);
			glTexCoord2f(toU, 0);
			glVertex2f(x0110, y0110);
			
			ColorUtil.glColor(innerStrong);
			glTexCoord2f(scrollOffset, 0);
			glVertex2f(x00, y00);
			
			glEnd();
			
			// fading tail behind the start point
			glBegin(GL_TRIANGLE_FAN);
			// Same shape behind 'from': the hub sits midway between the start corners and the
			// half-width tail end.
			ColorUtil.glColor(innerTrans);
			glTexCoord2f((scrollOffset + tailU)/2f, 0.5f);
			glVertex2f((x2010 + x2110 + x00 + x01)/4f, (y2010 + y2110 + y00 + y01)/4f);
			ColorUtil.glColor(innerClear);
			glTexCoord2f(tailU, 0);
			glVertex2f(x2010, y2010);
			glTexCoord2f(tailU, 1);
			glVertex2f(x2110, y2110);
			
			ColorUtil.glColor(innerStrong);
			glTexCoord2f(scrollOffset, 1);
			glVertex2f(x01, y01);
			glTexCoord2f(scrollOffset, 0);
			glVertex2f(x00, y00);
			
			ColorUtil.glColor(innerClear);
			glTexCoord2f(tailU, 0);
			glVertex2f(x2010, y2010);
			glEnd();
		
			trailState.getBodyTexture().bind();
			
			// same shapes again in the outer tint with the body texture, drawn twice
			for (int i = 0; i < 2; i++) {
				// With additive blending, drawing these shapes twice doubles the outer tint's
				// contribution; here the tip and tail fade to transparent black rather than to a
				// clear tint.
				glBegin(GL_TRIANGLE_FAN);
				ColorUtil.glColor(outerTrans);
				glTexCoord2f((toU + scrollOffset)/2f, 0.5f);
				glVertex2f((x00 + x10 + x01 + x11)/4f, (y00 + y10 + y01 + y11)/4f);
				ColorUtil.glColor(outerStrong);
				glTexCoord2f(scrollOffset, 0);
				glVertex2f(x00, y00);
				glTexCoord2f(scrollOffset, 1);
				glVertex2f(x01, y01);
				
				ColorUtil.glColor(transparent);
				
				glTexCoord2f(toU, 1);
				glVertex2f(x1110, y1110);
				glTexCoord2f(toU, 0);
				glVertex2f(x0110, y0110);
				ColorUtil.glColor(outerStrong);
				glTexCoord2f(scrollOffset, 0);
				glVertex2f(x00, y00);
				glEnd();
				
				glBegin(GL_TRIANGLE_FAN);
				ColorUtil.glColor(outerTrans);
				glTexCoord2f((scrollOffset + tailU)/2f, 0.5f);
				glVertex2f((x2010 + x2110 + x00 + x01)/4f, (y2010 + y2110 + y00 + y01)/4f);
				ColorUtil.glColor(transparent);
				glTexCoord2f(tailU, 0);
				glVertex2f(x2010, y2010);
				glTexCoord2f(tailU, 1);
				glVertex2f(x2110, y2110);
				
				ColorUtil.glColor(outerStrong);
				glTexCoord2f(scrollOffset, 1);
				glVertex2f(x01, y01);
				glTexCoord2f(scrollOffset, 0);
				glVertex2f(x00, y00);
				
				ColorUtil.glColor(transparent);
				glTexCoord2f(tailU, 0);
				glVertex2f(x2010, y2010);
				glEnd();
			}
		}
	}
}
