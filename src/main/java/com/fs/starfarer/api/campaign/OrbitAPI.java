package com.fs.starfarer.api.campaign;

/** Moves the entity it is set on, each frame. */
public interface OrbitAPI {

	void advance(float amount);
}
