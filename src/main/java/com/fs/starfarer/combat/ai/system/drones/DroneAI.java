package com.fs.starfarer.combat.ai.system.drones;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.ShipAIUtils;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

/** The AI of a drone: it keeps station at a fixed bearing and distance from its mothership. */
public class DroneAI implements AI {

	private final Ship drone;
	private final Ship mothership;
	private final float bearing;
	private final float distance;
	private final ShipwideAIFlags flags = new ShipwideAIFlags();

	public DroneAI(Ship drone, Ship mothership, float bearing, float distance) {
		this.drone = drone;
		this.mothership = mothership;
		this.bearing = bearing;
		this.distance = distance;
	}

	public void advance(float amount) {
		flags.advance(amount);
		if (mothership == null || mothership.isHulk()) return;
		Vector2f station = Utils.getUnitVector(mothership.getFacing() + bearing);
		station.scale(distance);
		Vector2f.add(station, mothership.getLocation(), station);
		float dist = Utils.getDistance(drone.getLocation(), station);
		// fly at the mothership's speed plus what closes the gap in about a second
		float speed = mothership.getVelocity().length() + dist;
		ShipAIUtils.steerWithVelocity(drone, Utils.getAngle(drone.getLocation(), station), speed);
		ShipAIUtils.steerToAngle(drone, 0f, mothership.getFacing(), 0f);
	}

	public void render() {
	}

	public ShipwideAIFlags getAIFlags() {
		return flags;
	}
}
