/*
 * Holds the entity a jump point leads to; it is fixed at construction and has no setter.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.util.DoNotObfuscate;

/** Where a jump point leads. */
public class JumpDestination implements DoNotObfuscate {

	private SectorEntityToken destination;

	public JumpDestination(SectorEntityToken destination) {
		this.destination = destination;
	}

	public SectorEntityToken getDestination() {
		return destination;
	}
}
