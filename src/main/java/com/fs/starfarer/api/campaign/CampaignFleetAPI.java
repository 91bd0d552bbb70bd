package com.fs.starfarer.api.campaign;

public interface CampaignFleetAPI extends SectorEntityToken {

	/** The entity the fleet is heading to interact with, or null. */
	SectorEntityToken getInteractionTarget();

	CargoAPI getCargo();
}
