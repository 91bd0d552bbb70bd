package com.fs.starfarer.api.campaign;

/**
 * Reputation bands, worst first. getMin and getMax are magnitudes of rel: a negative level holds
 * rel in [-max, -min), a positive one in (min, max], and NEUTRAL holds [-max, max].
 */
public enum RepLevel {
	VENGEFUL(0.5f, 1f),
	HOSTILE(0.1f, 0.5f),
	NEUTRAL(0f, 0.1f),
	COOPERATIVE(0.1f, 1f);

	private final float min;
	private final float max;

	private RepLevel(float min, float max) {
		this.min = min;
		this.max = max;
	}

	public float getMin() {
		return min;
	}

	public float getMax() {
		return max;
	}

	public boolean isPositive() {
		return ordinal() > NEUTRAL.ordinal();
	}

	public boolean isNegative() {
		return ordinal() < NEUTRAL.ordinal();
	}

	/** This level is the given one or better. */
	public boolean isAtWorst(RepLevel worst) {
		return ordinal() >= worst.ordinal();
	}

	/** This level is the given one or worse. */
	public boolean isAtBest(RepLevel best) {
		return ordinal() <= best.ordinal();
	}

	/** rel as a whole number from -100 to 100. */
	public static int getRepInt(float rel) {
		return Math.round(rel * 100f);
	}

	public static RepLevel getLevelFor(float rel) {
		float mag = Math.abs(rel);
		if (mag <= NEUTRAL.getMax()) return NEUTRAL;
		for (RepLevel level : values()) {
			if (level == NEUTRAL || (rel > 0) != level.isPositive()) continue;
			if (mag > level.getMin() && mag <= level.getMax()) return level;
		}
		return rel > 0 ? COOPERATIVE : VENGEFUL;
	}
}
