package com.fs.starfarer.api.campaign;

/** The core UI tabs a message can open. */
public enum CoreUITabId {
	FLEET,
	REFIT,
	INTEL,
	CHARACTER,
	OUTPOSTS,
}
