package com.fs.starfarer.combat.base;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * An entity's outline as segments. Each segment keeps its points in the entity's own frame;
 * rotateAndTranslate moves the public points p1 and p2 to the world position.
 */
public class BoundsAPI {

	public static class Segment {
		public Vector2f p1 = new Vector2f();
		public Vector2f p2 = new Vector2f();
		private Vector2f local1;
		private Vector2f local2;

		public Segment(float x1, float y1, float x2, float y2) {
			local1 = new Vector2f(x1, y1);
			local2 = new Vector2f(x2, y2);
			p1.set(local1);
			p2.set(local2);
		}
	}

	public List<Segment> segments = new ArrayList<Segment>();

	/** A closed outline through the given points (x0, y0, x1, y1, ...). */
	public BoundsAPI(float [] points) {
		int n = points.length / 2;
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;
			segments.add(new Segment(points[i * 2], points[i * 2 + 1], points[j * 2], points[j * 2 + 1]));
		}
	}

	/** Sets each segment's points to its local points turned by facing degrees and moved to location. */
	public void rotateAndTranslate(float facing, Vector2f location) {
		float cos = (float) Math.cos(Math.toRadians(facing));
		float sin = (float) Math.sin(Math.toRadians(facing));
		for (Segment s : segments) {
			transform(s.local1, s.p1, cos, sin, location);
			transform(s.local2, s.p2, cos, sin, location);
		}
	}

	private static void transform(Vector2f local, Vector2f out, float cos, float sin, Vector2f location) {
		out.set(local.x * cos - local.y * sin + location.x, local.x * sin + local.y * cos + location.y);
	}
}
