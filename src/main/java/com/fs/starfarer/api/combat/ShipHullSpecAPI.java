/*
 * A hull spec type that holds only the ShipTypeHints enum of hull traits, such as carrier or
 * station.
 */
package com.fs.starfarer.api.combat;

public interface ShipHullSpecAPI {

	public static enum ShipTypeHints {
		CARRIER,
		CIVILIAN,
		DRONE,
		SHUTTLE_POD,
		STATION,
		NO_AUTO_ESCORT,
	}
}
