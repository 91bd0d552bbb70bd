package com.fs.starfarer.combat.entities.ship;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.HullSpec;

/**
 * The ship's armour as a grid of cells laid over its image, CELL_SIZE units a side: x across the
 * hull (the image's width), y along it (its height), the nose at the top row. Each cell holds at
 * most a fifteenth of the armour rating; a hit lowers the cells around it and what they cannot
 * absorb goes to the hull.
 */
public class ArmorGrid {

	public static final float CELL_SIZE = 15f;
	/** A hit is met by at least this share of the armour rating, however worn the cells are. */
	public static final float MIN_ARMOR_FRACTION = 0.05f;
	/** Hits are never reduced below this share of their damage. */
	public static final float MIN_DAMAGE_MULT = 0.15f;

	private Ship ship;
	private float armorRating;
	private float maxArmorInCell;
	private float [][] grid;

	/** ship may be null when only the grid's size for the hull spec is wanted. */
	public ArmorGrid(Ship ship, HullSpec spec) {
		this.ship = ship;
		armorRating = spec.getArmorSpec().getBaseValue();
		if (ship != null) {
			armorRating = ship.getMember().getStats().getArmorBonus().computeEffective(armorRating);
		}
		maxArmorInCell = armorRating / 15f;
		int w = Math.max(1, (int) Math.ceil(spec.getWidth() / CELL_SIZE));
		int h = Math.max(1, (int) Math.ceil(spec.getHeight() / CELL_SIZE));
		grid = new float[w][h];
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				grid[i][j] = maxArmorInCell;
			}
		}
	}

	/** The share of damage that gets through armour: damage / (damage + armour), at least MIN_DAMAGE_MULT. */
	public static float computeDamageMultiplier(float damage, float armorValue) {
		if (damage <= 0) return 1f;
		return Math.max(MIN_DAMAGE_MULT, damage / (damage + Math.max(0f, armorValue)));
	}

	public int getGridWidth() {
		return grid.length;
	}

	public int getGridHeight() {
		return grid[0].length;
	}

	/** The live cells, [x][y]. */
	public float [][] getGrid() {
		return grid;
	}

	public float getMaxArmorInCell() {
		return maxArmorInCell;
	}

	public float getArmorRating() {
		return armorRating;
	}

	/** Average armour left, 0 to 1. */
	public float getArmorFraction() {
		float sum = 0;
		for (int i = 0; i < grid.length; i++) {
			for (int j = 0; j < grid[i].length; j++) {
				sum += grid[i][j];
			}
		}
		if (maxArmorInCell <= 0) return 1f;
		return sum / (grid.length * grid[0].length * maxArmorInCell);
	}

	/** The cell {x, y} under a point in the world, clamped to the grid. */
	public int [] getCellAtLocation(Vector2f point) {
		float f = (float) Math.toRadians(ship.getFacing());
		float dx = point.x - ship.getLocation().x;
		float dy = point.y - ship.getLocation().y;
		// into the hull's frame, nose along +x
		float lx = dx * (float) Math.cos(f) + dy * (float) Math.sin(f);
		float ly = -dx * (float) Math.sin(f) + dy * (float) Math.cos(f);
		return getCellAtOffset(lx, ly);
	}

	/**
	 * The cell {x, y} at an offset from the hull's centre in the hull's frame (nose along +x, like
	 * weapon slots), clamped to the grid.
	 */
	public int [] getCellAtOffset(float lx, float ly) {
		int x = (int) Math.floor(-ly / CELL_SIZE + getGridWidth() / 2f);
		int y = (int) Math.floor(lx / CELL_SIZE + getGridHeight() / 2f);
		x = Math.max(0, Math.min(getGridWidth() - 1, x));
		y = Math.max(0, Math.min(getGridHeight() - 1, y));
		return new int [] {x, y};
	}

	/**
	 * A hit at a point in the world. It lands on the 5x5 patch around the cell there, corners left
	 * out: the inner 3x3 cells take a fifteenth of it each, the outer ring a thirtieth, so the shares
	 * add up to the whole. The patch's armour reduces the hit first. Returns what the cells could not
	 * absorb, the damage that goes to the hull.
	 */
	public float applyDamage(Vector2f point, float damage) {
		int [] c = getCellAtLocation(point);
		float armor = 0f;
		for (int i = c[0] - 2; i <= c[0] + 2; i++) {
			for (int j = c[1] - 2; j <= c[1] + 2; j++) {
				float weight = getWeight(i - c[0], j - c[1]);
				if (weight <= 0) continue;
				// cells past the edge of the grid count as bare hull
				if (i >= 0 && j >= 0 && i < getGridWidth() && j < getGridHeight()) {
					armor += grid[i][j] * weight * 15f;
				}
			}
		}
		armor = Math.max(armor, armorRating * MIN_ARMOR_FRACTION);
		float dealt = damage * computeDamageMultiplier(damage, armor);
		float hullDamage = 0f;
		for (int i = c[0] - 2; i <= c[0] + 2; i++) {
			for (int j = c[1] - 2; j <= c[1] + 2; j++) {
				float weight = getWeight(i - c[0], j - c[1]);
				if (weight <= 0) continue;
				float cellDamage = dealt * weight;
				if (i < 0 || j < 0 || i >= getGridWidth() || j >= getGridHeight()) {
					hullDamage += cellDamage;
					continue;
				}
				grid[i][j] -= cellDamage;
				if (grid[i][j] < 0) {
					hullDamage -= grid[i][j];
					grid[i][j] = 0f;
				}
			}
		}
		return hullDamage;
	}

	private static float getWeight(int dx, int dy) {
		int ax = Math.abs(dx);
		int ay = Math.abs(dy);
		if (ax == 2 && ay == 2) return 0f;
		if (ax <= 1 && ay <= 1) return 1f / 15f;
		return 1f / 30f;
	}
}
