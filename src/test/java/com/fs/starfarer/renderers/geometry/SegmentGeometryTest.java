package com.fs.starfarer.renderers.geometry;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class SegmentGeometryTest {

	@Test
	public void selfTestPullsHitsBackInsideTheMargins() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			SegmentGeometry.runSelfTest(new String[0]);
		} finally {
			System.setOut(old);
		}
		String[] lines = out.toString().trim().split("\\R");
		assertEquals(2, lines.length);
		assertTrue(lines[0], lines[0].contains("400.0") && lines[0].contains("133.33"));
		assertTrue(lines[1], lines[1].contains("-400.0") && lines[1].contains("133.33"));
	}

	@Test
	public void clipToBoxUsesEachCornersOwnMarginOnBothSideEdges() {
		Vector2f center = new Vector2f(0, 0);
		// The rays meet the side edges 50 above the bottom; the bottom margin 80 pulls them back
		// 30 further up along the ray.
		Vector2f right = SegmentGeometry.clipToBox(new Vector2f(1000, -500), center, 200, 200, 10, 10, 80, 0);
		Vector2f left = SegmentGeometry.clipToBox(new Vector2f(-1000, -500), center, 200, 200, 10, 10, 80, 0);
		assertEquals(40f, right.x, 0.01f);
		assertEquals(-20f, right.y, 0.01f);
		assertEquals(-40f, left.x, 0.01f);
		assertEquals(-20f, left.y, 0.01f);

		// a target inside the box comes back as a copy
		Vector2f inside = new Vector2f(5, 5);
		Vector2f r = SegmentGeometry.clipToBox(inside, center, 200, 200, 10, 10, 10, 10);
		assertNotSame(inside, r);
		assertEquals(inside, r);

		// parallel segments never meet
		assertNull(SegmentGeometry.intersectSegments(new Vector2f(0, 0), new Vector2f(10, 0), new Vector2f(0, 5), new Vector2f(10, 5)));
	}
}
