/*
 * Draws a campaign ping as a ring around a sector entity, with radius, alpha and width driven by a
 * Fader built from the ping spec's duration. The spec is either a custom CampaignPingSpec or is
 * looked up by ping type in SpecStore. readResolve rebuilds the transient ring and spec, both in
 * the constructors and after deserialization. advance moves the fader, render draws from its
 * brightness, and canCleanUp reports true once it is fully faded in.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.campaign.util.IndicatorRing;
import com.fs.starfarer.loading.SpecStore;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class ActionIndicator implements DoNotObfuscate {

	private transient IndicatorRing indicator;
	private transient CampaignPingSpec spec;
	private CampaignPingSpec custom;
	
	private SectorEntityToken entity;
	private Fader fader;
	private String pingType;
	private Color colorOverride;
	
	
	public ActionIndicator(SectorEntityToken entity, CampaignPingSpec spec) {
		this.entity = entity;
		this.custom = spec;
		// readResolve must run before the Fader is built because it sets spec, whose duration the
		// fader uses.
		readResolve();
		
		fader = new Fader(0f, this.spec.getDuration(), 0f, false, false);
		fader.fadeIn();
	}
	
	public ActionIndicator(SectorEntityToken entity, String pingType, Color colorOverride) {
		this.entity = entity;
		this.pingType = pingType;
		this.colorOverride = colorOverride;
		readResolve();
		
		fader = new Fader(0f, this.spec.getDuration(), 0f, false, false);
		fader.fadeIn();
	}
	
	protected Object readResolve() {
		indicator = new IndicatorRing(entity);
		
		// pingType takes priority. The custom-spec constructor leaves pingType null, so custom is
		// used there.
		if (pingType != null) {
			spec = SpecStore.getSpec(CampaignPingSpec.class, pingType);
		} else {
			spec = custom;
		}
		
		return this;
	}

	public boolean canCleanUp() {
		return fader.isFadedIn();
	}
	
	
	
	public void render(ViewportAPI viewport) {
		if (!entity.isInCurrentLocation()) return;
		
		float a = viewport.getAlphaMult() * spec.getAlphaMult();

		float b = fader.getBrightness();
		boolean invert = spec.isInvert();
		
		if (invert) {
			b = 1f - b;
		}
		// Growth curve: non-inverted takes the square root, so b=0.25 gives 0.5 and the ring
		// expands fast early. Inverted squares it, so 0.25 gives 0.0625.
		float b1mod = b;
		if (invert) {
			b1mod = b1mod * b1mod;
		} else {
			b1mod = (float) Math.sqrt(b1mod);
		}
		
		// Base radius is the larger of minRange and entity radius, but a minRange of zero or less
		// uses the radius alone. For example, minRange 50 and radius 30 give 50.
		float range = Math.max(spec.getMinRange(), entity.getRadius());
		if (spec.getMinRange() <= 0) range = entity.getRadius();
		
		if (range > 10000) range = 10000;
		
		float r = range;
		r += spec.getRange() * b1mod; 

		if (!viewport.isNearViewport(entity.getLocation(), r + 100f)) {
			return;
		}
		
		
		// Alpha rises until b reaches the in fraction, then falls to zero at b=1. With 0.2, b=0.1
		// gives 0.5, and b=0.6 gives 1-(0.4/0.8)=0.5.
		float fadeInTime = spec.getInFraction();
		if (invert) fadeInTime = 0.5f;
		
		float a1;
		if (b < fadeInTime) {
			a1 = b / fadeInTime;
		} else {
			a1 = 1f - (b - fadeInTime)/(1f - fadeInTime);
			if (a1 < 0) a1 = 0f;
		}
		a *= a1;
		if (a <= 0) return;
		
		Vector2f loc = entity.getLocation();
		
		indicator.setRadius(r);
		if (colorOverride != null) {
			indicator.setColor(colorOverride, null, 0);
		} else {
			if (spec.isUseFactionColor()) {
				indicator.setColor(entity.getFaction().getColor(), entity.getFaction().getSecondaryUIColor(), entity.getFaction().getSecondarySegments());
			} else {
				indicator.setColor(spec.getColor(), null, 0);
			}
		}
		indicator.setVisible(true);
		// Width follows alpha with a 0.1 floor, capped at full, so a1=0.5 gives 60% of the spec
		// width.
		indicator.setWidth(spec.getWidth() * Math.min((0.1f + a1), 1f));
		indicator.setAnimated(true);
		indicator.getFader().forceIn();
		indicator.render(loc.x, loc.y, a);
	}
	
	

	
	public void advance(float amount) {
		fader.advance(amount);
	}
}
