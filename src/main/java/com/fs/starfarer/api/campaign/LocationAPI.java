package com.fs.starfarer.api.campaign;

import java.util.List;

/** A place the sector's entities are in: a star system or hyperspace. */
public interface LocationAPI {

	boolean isHyperspaceMode();

	/** A new list of the fleets in this location. */
	List<CampaignFleetAPI> getFleets();
}
