/*
 * Fires a run of pings at an entity: one at once from the constructor, then one each time the
 * spec's delay runs out, until the spec's count is used up. Each ping plays the sound for its step
 * when the entity is in the current location, then registers the ping with the campaign engine,
 * using either the custom spec or the named type with an optional color. readResolve restores the
 * transient spec after deserialization, looking it up by type name or reusing the custom spec.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.String.SoundPlayer;
import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;

// once isDone() returns true, does nothing anymore
public class PingScript implements EveryFrameScript, DoNotObfuscate {

	/**
	 * Not saved, so readResolve must restore it before advance or firePing use it.
	 */
	private transient CampaignPingSpec spec;
	private CampaignPingSpec custom;
	
	private SectorEntityToken entity;
	private String pingType;
	private int numLeft;
	
	private float timeLeft;
	
	private Color colorOverride; 
	
	public PingScript(SectorEntityToken entity, CampaignPingSpec spec) {
		this.entity = entity;
		this.custom = spec;
		
		readResolve();
		
		// A count of 1 or less leaves the script done right after the constructor's ping.
		numLeft = this.spec.getNum();
		firePing();
	}
	
	public PingScript(SectorEntityToken entity, String pingType) {
		this(entity, pingType, null);
	}
	
	public PingScript(SectorEntityToken entity, String pingType, Color colorOverride) {
		this.entity = entity;
		this.pingType = pingType;
		
		this.colorOverride = colorOverride;
		
		readResolve();
		
		numLeft = this.spec.getNum();
		firePing();
	}
	
	private void firePing() {
		if (entity.isInCurrentLocation()) {
			// The first ping uses sound 0; if the sound list is shorter than the count, the later
			// pings are silent.
			int index = spec.getNum() - numLeft;
			if (spec.getSounds().size() > index) {
				String sound = spec.getSounds().get(index);
				if (sound != null && !sound.isEmpty()) {
					SoundPlayer.playSound(sound, 1f, 1f, entity.getLocation(), entity.getVelocity());
				}
			}
		}
		
		if (custom != null) {
			CampaignEngine.getInstance().addPingInternal(entity, custom);
		} else {
			CampaignEngine.getInstance().addPingInternal(entity, pingType, colorOverride);
		}
		numLeft--;
		timeLeft = spec.getDelay();
	}
	
	protected Object readResolve() {
		if (pingType != null) {
			spec = SpecStore.getSpec(CampaignPingSpec.class, pingType);
		} else {
			spec = custom;
		}
		return this;
	}
	
	public void advance(float amount) {
		if (isDone()) return;
		
		timeLeft -= amount;
		
		if (timeLeft <= 0) {
			// The overshoot is carried into the next delay: with a timeLeft of -0.1 and a delay of
			// 2, the next ping comes in 1.9. At most one ping fires per advance call.
			float overshoot = -timeLeft;
			firePing();
			timeLeft -= overshoot;
		}
	}
	
	public boolean isDone() {
		return numLeft <= 0;
	}
	
	public boolean runWhilePaused() {
		return false;
	}

}
