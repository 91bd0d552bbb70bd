/*
 * Wraps a positioned Sound with a Fader that starts fading in on creation and fades out on
 * request, and keeps the sound's owner, pitch, volume and position. advance drives the fader, and
 * update pushes new parameters to the sound only when they or the fading state changed, scaling
 * volume by fader brightness. isSimilarTo, isDuplicateOf and isSameOwner compare instances by
 * sound id, distance, pitch and owner identity.
 */
package com.fs.starfarer.String;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

import sound.SoundSystem;
import sound.Sound;

public class FadingSound {

	private Sound sound;
	private Object owner;
	private float pitch;
	private float volume;
	private float x;
	private float y;
	private float range;
	private float falloff;
	private Fader fader;

	private boolean frameParity = true;
	
	/**
	 * Sound system time and fader brightness seen at the previous update. A change in either
	 * counts as a volume change, so fading keeps being re-applied even when the caller's volume is
	 * steady.
	 */
	private float lastTime = 0.0f;
	private float lastBrightness = 0;

	public FadingSound(Sound sound, Object owner, float pitch, float volume, float x, float y, float range, float falloff) {
		this(sound, owner, pitch, volume, x, y, range, falloff, 0.5f, 0.5f);
	}

	public FadingSound(Sound sound, Object owner, float pitch, float volume, float x, float y, float range, float falloff, float fadeIn, float fadeOut) {
		this.sound = sound;
		this.owner = owner;
		this.pitch = pitch;
		this.volume = volume;
		this.x = x;
		this.y = y;
		this.range = range;
		this.falloff = falloff;

		fader = new Fader(0.001f, fadeIn, fadeOut);
		fader.fadeIn();
	}

	public void fadeOut() {
		fader.fadeOut();
	}

	public Fader getFader() {
		return fader;
	}

	public void advance(float amount) {
		fader.advance(amount);
	}

	public boolean isFadedOut() {
		// Brightness at or below zero counts as faded out.
		if (fader.getBrightness() <= 0) {
			return true;
		}
		return false;
	}

	public boolean isSimilarTo(FadingSound other) {
		if (!sound.getId().equals(other.sound.getId())) return false;
		Vector2f otherLoc = new Vector2f(other.x, other.y);
		Vector2f myLoc = new Vector2f(x, y);
		if (Utils.getDistance(otherLoc, myLoc) > 1050) return false;
		
		// Pitches within 0.2 match, so 1.0 and 1.15 are similar but 1.0 and 1.25 are not.
		if (Math.abs(pitch - other.pitch) > 0.2f) return false;
		return true;
	}

	public boolean isDuplicateOf(FadingSound other) {
		// Owners are compared by reference, not equals.
		if (this.owner != other.owner) return false;
		return isSimilarTo(other);
	}

	public boolean isSameOwner(FadingSound other) {
		if (this.owner != other.owner) return false;
		return true;
	}
	
	
	/**
	 * All new values are stored before any early return, so the next call compares against the
	 * latest ones.
	 */
	public void update(float pitch, float volume, float x, float y, float range, float falloff) {
		float time = SoundSystem.getInstance().getTime();
		
		boolean volumeChanged = this.volume != volume;
		volumeChanged |= (this.lastTime != time);
		volumeChanged |= (this.lastBrightness != fader.getBrightness());
		boolean pitchChanged = this.pitch != pitch;
		this.lastTime = time;
		this.lastBrightness = fader.getBrightness();
		
		boolean positionChanged = this.x != x || this.y != y;
		this.pitch = pitch;
		this.volume = volume;
		
		this.x = x;
		this.y = y;
		this.range = range;
		this.falloff = falloff;
		
		// on every other call, skip the update unless pitch, volume or position changed
		frameParity = !frameParity;
		if (frameParity) {
			if (!volumeChanged && !pitchChanged && !positionChanged) {
				return;
			}
		}
		if (pitchChanged) sound.setPitch(pitch);
		// The sound gets the caller's volume times brightness, so volume 0.8 at brightness 0.5
		// plays at 0.4.
		if (volumeChanged) sound.setVolume(volume * fader.getBrightness());
		if (positionChanged) sound.setLocation(x, y, 0);
	}
	

	public Sound getSound() {
		return sound;
	}

	public Object getOwner() {
		return owner;
	}

	public float getPitch() {
		return pitch;
	}

	public float getVolume() {
		return volume;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getRange() {
		return range;
	}

	public float getFalloff() {
		return falloff;
	}

	
}
