package com.fs.starfarer.combat.map;

/** The battle area: a rectangle in world units, y pointing up (top is the larger y). */
public class CombatMap {

	public static enum Edge {
		TOP,
		BOTTOM,
		LEFT,
		RIGHT,
	}

	private float left, bottom, right, top;

	public CombatMap(float left, float bottom, float right, float top) {
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.top = top;
	}

	public float getLeft() {
		return left;
	}

	public float getBottom() {
		return bottom;
	}

	public float getRight() {
		return right;
	}

	public float getTop() {
		return top;
	}
}
