package com.fs.starfarer.api.campaign;

/** The campaign map's draw layers, drawn in this order. */
public enum CampaignEngineLayers {
	PLANETS,
	JUMP_POINTS,
	FLEETS,
}
