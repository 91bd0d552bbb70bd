package com.fs.starfarer.combat.ai;

/** An AI that controls one entity, run by the engine each frame. */
public interface AI {

	void advance(float amount);

	void render();
}
