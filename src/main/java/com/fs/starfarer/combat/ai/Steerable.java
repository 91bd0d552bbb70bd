package com.fs.starfarer.combat.ai;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.EngineController;

/** Something that flies by engine commands: a ship or a missile. */
public interface Steerable {

	Vector2f getLocation();

	Vector2f getVelocity();

	float getFacing();

	/** Degrees per second, positive when turning left (counter-clockwise). */
	float getAngularVelocity();

	EngineController getEngineController();

	void giveCommand(Ship.Command command);
}
