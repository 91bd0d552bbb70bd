package com.fs.starfarer.loading.specs;

import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

/** A place on a hull for a weapon: its offset in the hull's frame, its facing and its arc. */
public class WeaponSlot {
	private String id;
	private Vector2f location;
	private float angle;
	private float arc;

	public WeaponSlot(String id, JSONObject json) {
		this.id = id;
		location = new Vector2f((float) json.getDouble("x"), (float) json.getDouble("y"));
		angle = (float) json.optDouble("angle", 0);
		arc = (float) json.optDouble("arc", 0);
	}

	public String getId() {
		return id;
	}

	/** Offset from the hull's centre, nose along +x. */
	public Vector2f getLocation() {
		return location;
	}

	/** Degrees from the hull's facing. */
	public float getAngle() {
		return angle;
	}

	/** Full width of the firing arc, in degrees. */
	public float getArc() {
		return arc;
	}
}
