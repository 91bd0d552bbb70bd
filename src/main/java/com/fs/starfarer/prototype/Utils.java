package com.fs.starfarer.prototype;

import org.lwjgl.util.vector.Vector2f;

/** Vector and angle maths. Angles are in degrees, 0 along +x, growing counterclockwise. */
public class Utils {

	public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);

	public static float getDistance(Vector2f a, Vector2f b) {
		return (float) Math.sqrt(getDistanceSq(a, b));
	}

	public static float distance(Vector2f a, Vector2f b) {
		return getDistance(a, b);
	}

	public static float getDistanceSq(Vector2f a, Vector2f b) {
		float dx = b.x - a.x;
		float dy = b.y - a.y;
		return dx * dx + dy * dy;
	}

	/** Scales v to length 1 in place and returns it; a zero vector stays zero. */
	public static Vector2f normalize(Vector2f v) {
		float len = v.length();
		if (len > 0) {
			v.x /= len;
			v.y /= len;
		}
		return v;
	}

	public static Vector2f normalise(Vector2f v) {
		return normalize(v);
	}

	/** A new vector a - b. */
	public static Vector2f subtract(Vector2f a, Vector2f b) {
		return new Vector2f(a.x - b.x, a.y - b.y);
	}

	/** A new vector to - from. */
	public static Vector2f getOffset(Vector2f from, Vector2f to) {
		return subtract(to, from);
	}

	/** Turns v 90 degrees counterclockwise in place and returns it. */
	public static Vector2f perpendicular(Vector2f v) {
		float x = v.x;
		v.x = -v.y;
		v.y = x;
		return v;
	}

	public static float randomSign() {
		return Math.random() < 0.5 ? -1f : 1f;
	}

	/** The angle in [0, 360). */
	public static float normalizeAngle(float angle) {
		angle = angle % 360f;
		if (angle < 0) angle += 360f;
		return angle;
	}

	/** The direction of v in [0, 360). */
	public static float getVectorAngle(Vector2f v) {
		return normalizeAngle((float) Math.toDegrees(Math.atan2(v.y, v.x)));
	}

	public static float angleOf(Vector2f v) {
		return getVectorAngle(v);
	}

	/** The direction from from to to, in [0, 360). */
	public static float getAngle(Vector2f from, Vector2f to) {
		return normalizeAngle((float) Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x)));
	}

	/** A new unit vector pointing at the angle. */
	public static Vector2f getUnitVector(float degrees) {
		double rad = Math.toRadians(degrees);
		return new Vector2f((float) Math.cos(rad), (float) Math.sin(rad));
	}

	/** The turn from from to to in (-180, 180]; positive is counterclockwise. */
	public static float getSignedAngleDiff(float from, float to) {
		float diff = normalizeAngle(to - from);
		if (diff > 180f) diff -= 360f;
		return diff;
	}

	/** The difference of two angles in [0, 180]. */
	public static float getAngleDiff(float a, float b) {
		return Math.abs(getSignedAngleDiff(a, b));
	}

	/**
	 * The turn from facing to the direction from from to to, signed as getSignedAngleDiff; 0 when
	 * from equals to, as a zero vector has no direction to turn to.
	 */
	public static float getTurnAngle(float facing, Vector2f from, Vector2f to) {
		if (from.x == to.x && from.y == to.y) return 0f;
		return getSignedAngleDiff(facing, getAngle(from, to));
	}

	public static float getAbsTurnAngle(float facing, Vector2f from, Vector2f to) {
		return Math.abs(getTurnAngle(facing, from, to));
	}

	public static float getAngleDiffToPoint(float facing, Vector2f from, Vector2f to) {
		return getAbsTurnAngle(facing, from, to);
	}

	/** 1 to turn counterclockwise toward the point, -1 clockwise, 0 when facing it. */
	public static float getTurnDirectionToPoint(float facing, Vector2f from, Vector2f to) {
		return Math.signum(getTurnAngle(facing, from, to));
	}

	/** True if to is within arc/2 degrees of direction, seen from from. */
	public static boolean isInArc(float direction, float arc, Vector2f from, Vector2f to) {
		return getAngleDiff(direction, getAngle(from, to)) <= arc / 2f;
	}
}
