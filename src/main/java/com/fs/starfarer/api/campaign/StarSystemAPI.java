package com.fs.starfarer.api.campaign;

public interface StarSystemAPI extends LocationAPI {

	/** The entity that stands for this system in hyperspace. */
	SectorEntityToken getHyperspaceAnchor();

	/** The system's centre, its star. */
	SectorEntityToken getCenter();
}
