package com.fs.starfarer.combat.ai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.combat.base.CombatEntity;

/**
 * The engine's entities sorted into square cells each frame, so the AI can ask for what lies in
 * a box without going through every entity.
 */
public class AIGrid {

	private final float cellSize;
	private final Map<Long, List<CombatEntity>> cells = new HashMap<Long, List<CombatEntity>>();

	public AIGrid(float cellSize) {
		this.cellSize = cellSize;
	}

	private int cell(float v) {
		return (int) Math.floor(v / cellSize);
	}

	private static long key(int cx, int cy) {
		return ((long) cx << 32) ^ (cy & 0xffffffffL);
	}

	/** Sorts the entities into the cells anew; an entity goes into every cell its radius touches. */
	public void update(List<? extends CombatEntity> entities) {
		cells.clear();
		for (CombatEntity e : entities) {
			Vector2f loc = e.getLocation();
			float r = e.getCollisionRadius();
			for (int cx = cell(loc.x - r); cx <= cell(loc.x + r); cx++) {
				for (int cy = cell(loc.y - r); cy <= cell(loc.y + r); cy++) {
					List<CombatEntity> list = cells.get(key(cx, cy));
					if (list == null) {
						list = new ArrayList<CombatEntity>();
						cells.put(key(cx, cy), list);
					}
					list.add(e);
				}
			}
		}
	}

	/** Each entity in the cells overlapping the box of width w and height h around center, once. */
	public Iterator<CombatEntity> getCheckIterator(Vector2f center, float w, float h) {
		List<CombatEntity> result = new ArrayList<CombatEntity>();
		for (int cx = cell(center.x - w / 2f); cx <= cell(center.x + w / 2f); cx++) {
			for (int cy = cell(center.y - h / 2f); cy <= cell(center.y + h / 2f); cy++) {
				List<CombatEntity> list = cells.get(key(cx, cy));
				if (list == null) continue;
				for (CombatEntity e : list) {
					if (!result.contains(e)) result.add(e);
				}
			}
		}
		return result.iterator();
	}
}
