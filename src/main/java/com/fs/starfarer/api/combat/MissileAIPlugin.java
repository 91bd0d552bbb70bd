package com.fs.starfarer.api.combat;

/** A missile's guidance, run each frame. */
public interface MissileAIPlugin {

	void advance(float amount);
}
