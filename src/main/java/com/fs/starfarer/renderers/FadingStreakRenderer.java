/*
 * Draws a tapered, additively blended streak between two offsets laid along a fixed direction,
 * with the outer end sliding outward as a fader brightens. The constructor sizes a fade length and
 * a Fader from maxLength. restart() sends the fader out and starts a fade-in. advance() steps the
 * beam state and, while fading in, recomputes both offsets. render() draws the streak twice,
 * swapping the palette's textures and colors. The getters hand out the offset fields themselves,
 * so callers see them change in place on each advance.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Texture;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class FadingStreakRenderer {

	private final ShipHaloPalette palette;
	private final Vector2f direction;
	private final float maxLength;
	private final float offsetScale;
	private Vector2f outerOffset;
	private Vector2f innerOffset;
	private BeamRenderer.BeamState beam;
	private float fadeLength;
	private float tileScale;
	private float startWidth;
	private float endWidth;

	private Fader fader;

	public FadingStreakRenderer(Vector2f direction, float maxLength, float offsetScale, ShipHaloPalette shipHaloPalette) {
		beam = new BeamRenderer.BeamState(BeamRenderer.BeamType.CHUNKY);

		fadeLength = 100f;
		tileScale = 4f;

		innerOffset = new Vector2f();
		outerOffset = new Vector2f();
		startWidth = 50f;
		endWidth = 200f;

		this.direction = direction;
		this.maxLength = maxLength;
		this.offsetScale = offsetScale;
		palette = shipHaloPalette;

		// Keeps maxLength / fadeLength at 2 or more; e.g. maxLength 120 gives 1.2, so fadeLength
		// becomes 60 and the Fader's second argument is 120 / 60 * 0.5 = 1.
		if (maxLength / fadeLength < 2.0f) {
			fadeLength = maxLength * 0.5f;
		}

		fader = new Fader(0f, maxLength / fadeLength * 0.5f);

		beam.randomizeFringeOffset();
	}

	public void restart() {
		// Forcing out before fading in restarts the grow-out from the inner offset instead of
		// continuing from the current brightness.
		fader.forceOut();
		fader.fadeIn();
	}

	public void advance(float amount) {
		beam.advance(amount, fadeLength);
		// Offsets are only recomputed during fade-in; afterwards they keep their last values.
		if (fader.isFadingIn()) {
			fader.advance(amount);

			innerOffset.set(direction);
			innerOffset.scale(offsetScale);

			// the outer end grows from the inner offset towards maxLength while fading in
			outerOffset.set(direction);
			// Brightness mapped onto 0..1, i.e. the brightness itself; with direction (1,0),
			// offsetScale 50, maxLength 300 and brightness 0.5, inner is (50,0) and outer is (0.5
			// * 250 + 50, 0) = (175,0), reaching (300,0) at full brightness.
			float fadeMult = 0f + (1f - 0f) * fader.getBrightness();
			outerOffset.scale(fadeMult * (maxLength - offsetScale));
			outerOffset.x += innerOffset.x;
			outerOffset.y += innerOffset.y;
		}
	}

	public Vector2f getInnerOffset() {
		return innerOffset;
	}

	public Vector2f getOuterOffset() {
		return outerOffset;
	}

	public void render(float alphaMult) {
		// Fades the whole streak with the fader as well as the caller's multiplier.
		alphaMult *= fader.getBrightness();

		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// Additive blending, so the two passes below sum rather than cover each other.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

		float bright = 1f;
		Texture texture = palette.getPrimaryTexture();
		// Start and end alpha are zero and the center alpha is full, so the streak is brightest at
		// its midpoint and fades toward both ends; this pass pairs the primary texture with the
		// secondary color and the next pass swaps them.
		drawStreak(texture, innerOffset.x, innerOffset.y, outerOffset.x, outerOffset.y, startWidth, endWidth, palette.getSecondaryColor(), beam.getFringeOffset(),
				0f * alphaMult, bright * alphaMult, 0f * alphaMult);

		texture = palette.getSecondaryTexture();
		drawStreak(texture, innerOffset.x, innerOffset.y, outerOffset.x, outerOffset.y, startWidth, endWidth, palette.getPrimaryColor(), beam.getFringeOffset(),
				0f * alphaMult, bright * alphaMult, 0f * alphaMult);
	}

	// Draws a tapered quad as a triangle fan around the segment's midpoint.
	private void drawStreak(Texture texture, float startX, float startY, float endX, float endY, float fromWidth, float toWidth, Color color, float texOffset, float startAlpha, float centerAlpha, float endAlpha) {
		texture.bind();
		Vector2f startNormal = new Vector2f(endX - startX, endY - startY);
		float length = startNormal.length();

		float texStart = texOffset;
		// Texture repeats once per texture width times tileScale; e.g. length 256, width 64,
		// tileScale 4 gives texEnd = texOffset + 1.
		float texEnd = texStart + length / texture.getWidth() / this.tileScale;
		float texMid = (texStart + texEnd) / 2.0F;
		Utils.normalise(startNormal);
		// Rotating the unit segment direction by 90 degrees gives the side normal, later scaled to
		// half of each end's width.
		startNormal.set(startNormal.y, -startNormal.x);
		Vector2f endNormal = new Vector2f(startNormal);
		startNormal.scale(fromWidth * 0.5F);
		endNormal.scale(toWidth * 0.5F);
		// The width difference is split between the two tips by each end's share of total width
		// and pushed along the field direction; from 50 to 200 gives 150, split 0.2 and 0.8, so
		// the start tip sits 30 back and the end tip 120 forward.
		float widthDiff = Math.abs(toWidth - fromWidth);
		float startFraction = fromWidth / (toWidth + fromWidth);
		float endFraction = toWidth / (toWidth + fromWidth);
		// Fan hub is the midpoint; the rim runs start edge, start tip, other start edge, then the
		// end edges and end tip.
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (int) (255.0F * centerAlpha));
		GL11.glTexCoord2f(texMid, 0.5F);
		GL11.glVertex2f((endX + startX) * 0.5F, (endY + startY) * 0.5F);
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (int) (255.0F * startAlpha));
		GL11.glTexCoord2f(texStart, 0.0F);
		GL11.glVertex2f(startX - startNormal.x, startY - startNormal.y);
		GL11.glTexCoord2f(texStart, 0.5F);
		GL11.glVertex2f(startX - this.direction.x * widthDiff * startFraction, startY - this.direction.y * widthDiff * startFraction);
		GL11.glTexCoord2f(texStart, 1.0F);
		GL11.glVertex2f(startX + startNormal.x, startY + startNormal.y);
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (int) (255.0F * endAlpha));
		GL11.glTexCoord2f(texEnd, 1.0F);
		GL11.glVertex2f(endX + endNormal.x, endY + endNormal.y);
		GL11.glTexCoord2f(texEnd, 0.5F);
		GL11.glVertex2f(endX + this.direction.x * widthDiff * endFraction, endY + this.direction.y * widthDiff * endFraction);
		GL11.glTexCoord2f(texEnd, 0.0F);
		GL11.glVertex2f(endX - endNormal.x, endY - endNormal.y);
		// Repeating the first rim vertex closes the last fan triangle back onto the start edge.
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (int) (255.0F * startAlpha));
		GL11.glTexCoord2f(texStart, 0.0F);
		GL11.glVertex2f(startX - startNormal.x, startY - startNormal.y);
		GL11.glEnd();
	}

	public void setStartWidth(float startWidth) {
		this.startWidth = startWidth;
	}

	public void setEndWidth(float endWidth) {
		this.endWidth = endWidth;
	}
}
