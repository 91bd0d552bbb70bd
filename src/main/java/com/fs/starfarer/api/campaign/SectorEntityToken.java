package com.fs.starfarer.api.campaign;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.campaign.Faction;

/** Anything in the sector: a planet, a fleet, a jump point. */
public interface SectorEntityToken {

	/** How well one entity sees another. */
	enum VisibilityLevel {
		NONE,
		SENSOR_CONTACT,
	}

	/** The live location; changing it moves the entity. */
	Vector2f getLocation();

	Vector2f getVelocity();

	float getRadius();

	Faction getFaction();

	LocationAPI getContainingLocation();

	/** True if it is in the location the player is viewing. */
	boolean isInCurrentLocation();
}
