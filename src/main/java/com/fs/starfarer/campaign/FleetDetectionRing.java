/*
 * Draws up to three arcs around a fleet other than the player's, shown only while that fleet is in
 * the current location. The arcs face the player fleet and scroll outward across the edge of the
 * fleet's sensor range for detecting the player. advance fades a shared fader in whenever the
 * player fleet has any visibility of this fleet, and moves a shared scroll offset; render reads
 * both of these, so the rings only fade and move if advance runs each frame. Rings are drawn when
 * the player's distance lies within bandWidth of that range, or at any distance while this fleet
 * is the tooltip target. drawSegment hands each arc to the renderer, reading the color and
 * ringRadius fields that render sets just before calling it.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.Fader;
import com.fs.graphics.util.GLListManager;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.Renderer;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class FleetDetectionRing {

	/**
	 * Half-width of the distance band around the detection range in which rings show; it is also
	 * the distance over which a ring's alpha falls from 1 to 0.
	 */
	public static final float bandWidth = 400;
	/**
	 * Divided by the range to give the arc's angle in radians: a range of 1000 gives about 28.6
	 * degrees.
	 */
	public static final float arcNumerator = 500;
	public static final float ringSpacing = 5;
	/**
	 * The offset grows 50 units per second and wraps at 150, so each ring repeats every 3 seconds.
	 */
	public static final float scrollSpeed = 50;
	public static final float scrollPeriod = 150;
	
	private Color color;

	private CampaignFleet fleet;
	
	private Fader fader = new Fader(0f, 0.5f, 0.5f); // can be faded out/in according to whether we're being detected

	/**
	 * Kept within [0, scrollPeriod) by advance.
	 */
	private float scrollOffset = 0f;
	
	/** Line texture used for the rings. */
	private Texture texture;
	private GLListManager.GLListToken glList;

	/**
	 * Set for each ring in render and read by drawSegment.
	 */
	private float ringRadius;
	private float lineWidth;
	
	public FleetDetectionRing(CampaignFleet fleet) {
		this.fleet = fleet;
		
		texture = TextureLoader.getTexture("graphics/hud/line8x8.png");
	}
	
	public void advance(float amount) {
		// For the player's own fleet, or a fleet elsewhere, the fader and scroll stay frozen.
		if (!fleet.isInCurrentLocation() || fleet.isPlayerFleet()) {
			return;
		}
		
		if (fleet.getVisibilityLevelTo(CampaignEngine.getInstance().getPlayerFleet()) == SectorEntityToken.VisibilityLevel.NONE) {
			fader.fadeOut();
		} else {
			fader.fadeIn();
		}
		fader.advance(amount);
		
		scrollOffset += amount * scrollSpeed;
		scrollOffset %= scrollPeriod;
	}
	
	public void render(float strength) {
		if (!fleet.isInCurrentLocation() || fleet.isPlayerFleet()) {
			return;
		}
		if (fader.getBrightness() <= 0) return;
		
		CampaignFleet playerFleet = CampaignEngine.getInstance().getPlayerFleet();
		// Measured from this fleet's center to the player fleet's edge, and clamped to 0 when the
		// two overlap.
		float distance = Utils.getDistance(fleet.getLocation(), playerFleet.getLocation()) - playerFleet.getRadius();
		if (distance < 0) distance = 0;
		float range = fleet.getMaxSensorRangeToDetect(CampaignEngine.getInstance().getPlayerFleet());
		// The range is measured from this fleet's center, so its own radius is added to the sensor
		// range.
		range += fleet.getRadius();
		
		// outside the band around the detection range, only draw while this fleet's tooltip is shown
		boolean renderFadeRegardless = false;
		// With a range of 2000, rings show only for distances strictly between 1600 and 2400,
		// unless the tooltip case applies.
		if (!(distance > range - bandWidth 
				&& distance < range + bandWidth)) {
			if (CampaignEngine.getInstance().getTooltipManager() != null
					&& CampaignEngine.getInstance().getTooltipManager().getTooltipTarget() == fleet) {
				renderFadeRegardless = true;
			} else {
				return;
			}
		}
		
		color = fleet.getIndicator().getColor();
		lineWidth = 5;
		// Rings start 75 units inside the range, and fade in and out over the first and last 75
		// units of each scroll cycle.
		float showRing = 75;
		float rangeToShow = 0f;
		
		float playerAngle = Utils.getAngle(fleet.getLocation(), playerFleet.getLocation());
		float arcDegrees = (float) Math.toDegrees(arcNumerator / range);
		// The cap keeps very short ranges from producing a near-full circle.
		if (arcDegrees > 150) arcDegrees = 150;
		
		int rings = 3;
		for (int i = 0; i < rings; i++) {
			// Rings are staggered by 50 units. With a scrollOffset of 120, the offsets are 120, 20
			// (170 % 150) and 70 (220 % 150).
			float animateOffset = (scrollOffset + i * scrollPeriod/rings) % scrollPeriod;
			
			// As the offset runs from 0 to 150, the ring grows from range - 75 to range + 75.
			ringRadius = range - showRing + rangeToShow + animateOffset;
			
			float alphaMod = 1f;
			// The fade peaks at an offset of 75. An offset of 20 gives 20/75 ≈ 0.27, and an offset
			// of 120 gives (150 - 120)/75 = 0.4.
			if (animateOffset < showRing) {
				alphaMod = animateOffset / showRing;
			} else {
				if (animateOffset > scrollPeriod - showRing) {
					alphaMod = (scrollPeriod - animateOffset) / showRing;
				}
			}
			
			float dist = distance - ringRadius;
			// A ring has full alpha at the player's distance and zero alpha bandWidth (400) away
			// from it.
			float alpha = (1f - Math.abs(dist) / bandWidth);
			if (renderFadeRegardless) alpha = 1f;
			if (alpha < 0) continue;
			if (alpha > 1f) alpha = 1f;
			
			// Any ring within 200 of the player's distance is drawn fully; beyond that, alpha
			// falls linearly. For example, a gap of 300 gives 0.25, which doubles to 0.5.
			if (alpha > 0.5f) alpha = 1f;
			else alpha = alpha / 0.5f;
			// The arc is centered on the direction to the player, and the final alpha is halved.
			drawSegment(fleet.getLocation().x, fleet.getLocation().y,
						playerAngle - arcDegrees/2, playerAngle + arcDegrees/2,
						strength * (alphaMod * alpha) * fader.getBrightness() * 0.5f);
		}
	}
	
	private void drawSegment(float x, float y, float fa, float fb, float alphaMult) {
		float width = 10;
		// The product is truncated to an int, so a combined alpha below 1 out of 255 skips the
		// renderer call.
		if ((int)(color.getAlpha() * alphaMult * fader.getBrightness()) <= 0) return;
		Renderer.renderArc(null, x, y, fa, fb, width,
				ringRadius,
				2.5f, color,
				color.getAlpha(), 0, alphaMult * fader.getBrightness(), false);
	}

	/**
	 * Builds a ring strip from pairs of vertices, so it has to run between glBegin and glEnd. A 90
	 * degree span at radius 1000 gives 1.571 * 1000 / 15 ≈ 104 segments, which is doubled to 208.
	 */
	private void drawArc(float radius, float width, float startAngle, float endAngle, Color color) {
		float span = Utils.getAngleDiff(startAngle, endAngle);
		float spanRad = (float) Math.toRadians(span);
		int minSegments = 36;
		int segments = Math.max((int) (spanRad * radius / 15), minSegments);
		segments *= 2;
		startAngle = (float) Math.toRadians(startAngle);
		
		// Inner vertices fade in over the first third of the segments and out over the last third,
		// while outer vertices always have zero alpha.
		float fadeInOut = segments / 3f;
		float alphaMult = 1f;
		float angleIncrement = spanRad / segments;
		for (float i = 0; i < segments; i++) {
			float angle = startAngle + angleIncrement * i;
			float cos = (float) Math.cos(angle);
			float sin = (float) Math.sin(angle);
			
			float x1 = cos * radius;
			float y1 = sin * radius;
			
			float x2 = cos * (radius - width);
			float y2 = sin * (radius - width);
			
			GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)0);
			GL11.glTexCoord2f(0,0);
			GL11.glVertex2f(x1,y1);
			
			alphaMult = 1f; 
			if (i < fadeInOut) {
				alphaMult = i / fadeInOut;
			} else {
				if (i >= segments - fadeInOut) {
					alphaMult = (segments - i) / fadeInOut;
				}
			}
			
			GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), 
							(byte)(color.getAlpha() * alphaMult));
			GL11.glTexCoord2f(0,1);
			GL11.glVertex2f(x2,y2);
		}
	}
	
	/**
	 * Closes the display list only when beginCachedDraw started recording one, and always pops the
	 * matrix pushed there.
	 */
	private void endCachedDraw(boolean drawOnly) {
		if (!drawOnly) {
			GLListManager.endList();
		}
		GL11.glPopMatrix();
	}
	
	/**
	 * Sets up the translation, texture and blending, then replays the cached display list. If
	 * callList reports false, it starts a new list and returns false, so the caller draws the
	 * geometry and then passes false to endCachedDraw.
	 */
	private boolean beginCachedDraw(float x, float y, float playerAngle, float length, boolean drawOnly) {
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0f);

		float textureRepeatFactor = 1f;
		GL11.glScalef(textureRepeatFactor, textureRepeatFactor, 1f);
		boolean doTexture = true;
		
		if (doTexture) {
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			texture.bind();
		} else {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}
		
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(color.getAlpha() * playerAngle));

		boolean done = true;
		if (!GLListManager.callList(glList)) {
			done = false;
			glList = GLListManager.beginList();
		}
		return done;
	}
}
