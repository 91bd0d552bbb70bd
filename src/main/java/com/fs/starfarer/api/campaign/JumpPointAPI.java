package com.fs.starfarer.api.campaign;

public interface JumpPointAPI extends SectorEntityToken {

	/** The planet or star the jump point belongs to, or null. */
	SectorEntityToken getRelatedPlanet();

	void setRelatedPlanet(SectorEntityToken planet);
}
