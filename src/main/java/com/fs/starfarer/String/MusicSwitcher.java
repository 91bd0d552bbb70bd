package com.fs.starfarer.String;

import java.util.List;

import com.fs.starfarer.loading.specs.MusicSetSpec;

import sound.Sound;
import sound.SoundSystem;

/**
 * Plays a screen's music set through the sound system while active: its tracks one after
 * another, or its one track looped when singleSet. Subclasses pick musicSet.
 */
public abstract class MusicSwitcher {

	protected Object stateToken;
	protected String name;
	protected MusicSetSpec musicSet;
	protected boolean singleSet;

	private boolean baseSingleSet;
	private boolean active = false;
	private Sound track;
	private int nextItem = 0;

	public MusicSwitcher(Object stateToken, String name, boolean singleSet) {
		this.stateToken = stateToken;
		this.name = name;
		this.singleSet = singleSet;
		this.baseSingleSet = singleSet;
	}

	/** Stops the music and goes back to the state after construction. */
	public void reset() {
		stop();
		active = false;
		musicSet = null;
		singleSet = baseSingleSet;
		nextItem = 0;
	}

	/** Starts playing the music set, unless its music is already playing. */
	public void activate() {
		active = true;
		playIfStopped();
	}

	public void setTarget(Object target) {
		if (active) playIfStopped();
	}

	/** Stops this switcher's track. */
	public void stop() {
		if (track != null && track == SoundSystem.getInstance().getMusic()) {
			SoundSystem.getInstance().stopMusic();
		}
		track = null;
	}

	/** Once a frame: when a track ends, the set's next one starts. */
	public void advance(float amount) {
		if (active) playIfStopped();
	}

	public boolean isActive() {
		return active;
	}

	private void playIfStopped() {
		if (musicSet == null) return;
		if (track != null && track.isPlaying()) return;
		List<String> items = musicSet.getItemSet().getItems();
		track = SoundSystem.getInstance().playMusic(items.get(nextItem % items.size()), singleSet);
		nextItem++;
	}
}
