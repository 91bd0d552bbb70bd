package com.fs.util;

import org.lwjgl.util.vector.Vector2f;

public class Geometry {

	/** Distance from p to the segment a-b. */
	public static float getDistanceToSegment(Vector2f a, Vector2f b, Vector2f p) {
		float dx = b.x - a.x;
		float dy = b.y - a.y;
		float lenSq = dx * dx + dy * dy;
		float t = 0f;
		if (lenSq > 0) {
			t = ((p.x - a.x) * dx + (p.y - a.y) * dy) / lenSq;
			t = Math.max(0f, Math.min(1f, t));
		}
		float cx = a.x + dx * t - p.x;
		float cy = a.y + dy * t - p.y;
		return (float) Math.sqrt(cx * cx + cy * cy);
	}

	/** The point where segments a1-a2 and b1-b2 cross, or null if they do not. */
	public static Vector2f getSegmentIntersection(Vector2f a1, Vector2f a2, Vector2f b1, Vector2f b2) {
		float rx = a2.x - a1.x, ry = a2.y - a1.y;
		float sx = b2.x - b1.x, sy = b2.y - b1.y;
		float denom = rx * sy - ry * sx;
		if (denom == 0) return null;
		float qx = b1.x - a1.x, qy = b1.y - a1.y;
		float t = (qx * sy - qy * sx) / denom;
		float u = (qx * ry - qy * rx) / denom;
		if (t < 0 || t > 1 || u < 0 || u > 1) return null;
		return new Vector2f(a1.x + rx * t, a1.y + ry * t);
	}
}
