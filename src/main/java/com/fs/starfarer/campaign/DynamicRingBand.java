/*
 * The band keeps a scroll offset and one wave point per segment; advance moves both by days, and
 * render draws a quad strip whose inner edge at each segment lies at innerRadius plus
 * maxFluctuation times the sine of that point's phase, with the outer edge a band width further
 * out. Points are made on demand with a random phase and rate, and the list only grows.
 * readResolve loads the texture both from the constructor and when a save is read back.
 */
package com.fs.starfarer.campaign;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

import com.fs.graphics.Texture;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

/**
 * A textured band around a centre, from the inner radius out by the band width. The texture holds
 * bands of textureBandWidth pixels stacked; bandIndex picks one. The texture scrolls along the
 * band at bandDirectionSpeed units a day, and each of the band's points moves in and out by up to
 * maxFluctuation, on its own wave of fluctuationRate +- fluctuationRateVariance degrees a day.
 */
public class DynamicRingBand implements DoNotObfuscate {

	private String spriteCategory;
	private String spriteId;
	/**
	 * Transient, so readResolve must reload it before render uses it.
	 */
	private transient Texture texture;
	private float textureBandWidth;
	private int bandIndex;
	private Color color;
	private float bandWidthInEngine;
	private float pixelsPerSegment;
	private float innerRadius;
	private float bandDirectionSpeed;
	private float maxFluctuation;
	private float fluctuationRate;
	private float fluctuationRateVariance;
	private boolean additive;

	private float textureOffset = 0f;
	/**
	 * Indexed by segment; each entry is {phase in degrees, rate in degrees a day}.
	 */
	private List<float[]> points = new ArrayList<float[]>();

	public DynamicRingBand(String spriteCategory, String spriteId, float textureBandWidth, int bandIndex,
			Color color, float bandWidthInEngine, float pixelsPerSegment, float innerRadius,
			float bandDirectionSpeed, float maxFluctuation, float fluctuationRate,
			float fluctuationRateVariance, boolean additive) {
		this.spriteCategory = spriteCategory;
		this.spriteId = spriteId;
		this.textureBandWidth = textureBandWidth;
		this.bandIndex = bandIndex;
		this.color = color;
		this.bandWidthInEngine = bandWidthInEngine;
		this.pixelsPerSegment = pixelsPerSegment;
		this.innerRadius = innerRadius;
		this.bandDirectionSpeed = bandDirectionSpeed;
		this.maxFluctuation = maxFluctuation;
		this.fluctuationRate = fluctuationRate;
		this.fluctuationRateVariance = fluctuationRateVariance;
		this.additive = additive;
		readResolve();
	}

	protected Object readResolve() {
		texture = StarfarerSettings.getTexture(spriteCategory, spriteId);
		return this;
	}

	public void setBandWidthInEngine(float bandWidthInEngine) {
		this.bandWidthInEngine = bandWidthInEngine;
	}

	public void setInnerRadius(float innerRadius) {
		this.innerRadius = innerRadius;
	}

	public void setPixelsPerSegment(float pixelsPerSegment) {
		this.pixelsPerSegment = pixelsPerSegment;
	}

	public void setMaxFluctuation(float maxFluctuation) {
		this.maxFluctuation = maxFluctuation;
	}

	/** Segments around the band: one per pixelsPerSegment of its middle circumference, at least 8. */
	private int getSegments() {
		// Counted on the middle circle: inner radius 1000 and band width 200 give radius 1100,
		// about 6911 around, so 64 per segment gives 107 segments. The max with 1 keeps a zero or
		// tiny segment size from dividing by zero.
		float circumference = (float) (Math.PI * 2 * (innerRadius + bandWidthInEngine / 2f));
		return Math.max(8, (int) (circumference / Math.max(1f, pixelsPerSegment)));
	}

	/** Each point: wave phase and rate, in degrees and degrees a day. */
	private float[] getPoint(int i) {
		while (points.size() <= i) {
			// The rate is uniform within fluctuationRate plus or minus fluctuationRateVariance.
			float rate = fluctuationRate + ((float) Math.random() * 2f - 1f) * fluctuationRateVariance;
			points.add(new float[] {(float) Math.random() * 360f, rate});
		}
		return points.get(i);
	}

	public void advance(float days) {
		textureOffset += bandDirectionSpeed * days;
		int segments = getSegments();
		for (int i = 0; i < segments; i++) {
			float[] p = getPoint(i);
			// The % keeps the phase under 360 in size; a negative rate leaves it negative, which
			// the sine handles.
			p[0] = (p[0] + p[1] * days) % 360f;
		}
	}

	public void render(float x, float y, float alphaMult) {
		if (alphaMult <= 0) return;
		int segments = getSegments();
		// World length of one texture repeat, scaled so the band's texture height fits the band
		// width: 512 wide, 64 per band and width 200 give 1600.
		float texWidthInEngine = texture.getWidth() * bandWidthInEngine / textureBandWidth;
		// The band's rows in the texture: with height 256, band index 2 and band width 64, v runs
		// from 0.5 to 0.75 of maxV.
		float v0 = (bandIndex * textureBandWidth % texture.getHeight()) / texture.getHeight() * texture.getMaxV();
		float v1 = v0 + textureBandWidth / texture.getHeight() * texture.getMaxV();
		float circumference = (float) (Math.PI * 2 * innerRadius);

		GL11.glEnable(GL11.GL_TEXTURE_2D);
		texture.bind();
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, additive ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
		ColorUtil.glColor(color, alphaMult);
		GL11.glBegin(GL11.GL_QUAD_STRIP);
		// Running to i == segments closes the loop, and i % segments makes the last pair reuse
		// point 0 so the seam meets.
		for (int i = 0; i <= segments; i++) {
			double angle = Math.PI * 2 * i / segments;
			float r = innerRadius + maxFluctuation * (float) Math.sin(Math.toRadians(getPoint(i % segments)[0]));
			float cos = (float) Math.cos(angle);
			float sin = (float) Math.sin(angle);
			float u = (circumference * i / segments + textureOffset) / texWidthInEngine * texture.getMaxU();
			GL11.glTexCoord2f(u, v0);
			GL11.glVertex2f(x + cos * r, y + sin * r);
			GL11.glTexCoord2f(u, v1);
			GL11.glVertex2f(x + cos * (r + bandWidthInEngine), y + sin * (r + bandWidthInEngine));
		}
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		// Restores normal alpha blending after an additive band.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}
}
