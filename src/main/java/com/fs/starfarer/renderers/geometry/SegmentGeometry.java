/*
 * Pulls a target point back inside a box. clipToBox casts a segment from the box center to the
 * target and tries the left, top, right and bottom edges in that order. The first edge that
 * resolveSegmentHit accepts decides the result: the hit point moved toward the center by that
 * edge's offsets. intersectSegments supplies the hit. If no edge yields a point, a copy of the
 * target comes back.
 */
package com.fs.starfarer.renderers.geometry;

import com.fs.starfarer.api.util.Misc;

import org.lwjgl.util.vector.Vector2f;

public class SegmentGeometry {

    public static Vector2f clipToBox(Vector2f target, Vector2f rectCenter, float rectWidth, float rectHeight,
                                     float leftOffset, float rightOffset, float bottomOffset, float topOffset) {
        float x = rectCenter.x - rectWidth/2f;
        float y = rectCenter.y - rectHeight/2f;
        float width = rectWidth;
        float height = rectHeight;

        Vector2f sw = new Vector2f(x, y);
        Vector2f nw = new Vector2f(x, y+height);
        Vector2f ne = new Vector2f(x+width, y+height);
        Vector2f se = new Vector2f(x+width, y);

        Vector2f result = null;

        // The left edge uses the left offset for both x margins and the bottom and top offsets for
        // its two corners; the other edges follow the same scheme.
        result = resolveSegmentHit(rectCenter, target, sw, nw, leftOffset, leftOffset, bottomOffset, topOffset);
        if (result == null) result = resolveSegmentHit(rectCenter, target, nw, ne, leftOffset, rightOffset, topOffset, topOffset);
        if (result == null) result = resolveSegmentHit(rectCenter, target, se, ne, rightOffset, rightOffset, bottomOffset, topOffset);
        if (result == null) result = resolveSegmentHit(rectCenter, target, sw, se, leftOffset, rightOffset, bottomOffset, bottomOffset);

        if (result != null) {
            return result;
        }

        return new Vector2f(target);
    }


    public static Vector2f resolveSegmentHit(Vector2f end1, Vector2f end2, Vector2f edgeStart, Vector2f edgeEnd,
                                             float startMarginX, float endMarginX,
                                             float startMarginY, float endMarginY
    ) {
        Vector2f result = null;

        Vector2f itsct = intersectSegments(end1, end2, edgeStart, edgeEnd);
        if (itsct != null) {
            // Points from the hit back toward end1, so the result moves inward.
            Vector2f normal = Vector2f.sub(end1, itsct, new Vector2f());
            // A zero-length normal cannot be normalised, so it is wiggled first.
            if (normal.length() == 0f || normal.lengthSquared() == 0f) {
                Misc.wiggle(normal, 0.01f);
            }
            normal.normalise();

            // Each margin is positive only when the hit lies within that offset of an edge end on
            // that axis; on a vertical edge the x gap is 0, so the x margin always applies.
            float ns1 = startMarginX - Math.abs(Math.abs(itsct.x - edgeStart.x));
            float ns2 = endMarginX - Math.abs(Math.abs(itsct.x - edgeEnd.x));
            float ew1 = startMarginY - Math.abs(Math.abs(itsct.y - edgeStart.y));
            float ew2 = endMarginY - Math.abs(Math.abs(itsct.y - edgeEnd.y));

            float length = 0f;
            float nsLength = Math.max(ns1, ns2);
            float ewLength = Math.max(ew1, ew2);
            // Length is the distance along the normal needed to cover the larger margin; e.g. hit
            // (500,166.67) with center at the origin gives normal (-0.949,-0.316) and 100 / 0.949
            // = 105.4, moving the point to (400,133.33).
            if (normal.x != 0 && nsLength > 0f) {
                length = Math.abs(nsLength / normal.x);
            }
            if (normal.y != 0 && ewLength > 0f) {
                length = Math.max(length, Math.abs(ewLength / normal.y));
            }

            // A zero length yields null, so clipToBox goes on to the next edge.
            if (length != 0f) {
                result = new Vector2f(itsct);
                normal.scale(length);
                result.x += normal.x;
                result.y += normal.y;
            }
        }
        return result;
    }

    private static float distance(Vector2f p1, Vector2f p2) {
        return Vector2f.sub(p2, p1, new Vector2f()).length();
    }

    // Intersection of the ray p1->p2 with the segment p3-p4; returns p2 if the hit lies beyond p2.
    public static Vector2f intersectSegments(Vector2f p1, Vector2f p2, Vector2f p3, Vector2f p4) {
        float s1_x = p2.x - p1.x;
        float s1_y = p2.y - p1.y;
        float s2_x = p4.x - p3.x;
        float s2_y = p4.y - p3.y;

        // t runs along p1 to p2 and s along p3 to p4; a zero denominator means parallel or
        // collinear lines, and both cases return null.
        float denom = -s2_x * s1_y + s1_x * s2_y;
        float sNum = -s1_y * (p1.x - p3.x) + s1_x * (p1.y - p3.y);
        float tNum = s2_x * (p1.y - p3.y) - s2_y * (p1.x - p3.x);

        if (denom == 0 && (tNum != 0 || sNum != 0)) return null;
        if (denom == 0 && tNum == 0 && sNum == 0) return null;

        float s = sNum / denom;
        float t = tNum / denom;

        float x2 =  p1.x + (t * s1_x);
        float y2 =  p1.y + (t * s1_y);

        // Hits behind p1 (t < 0) or off the edge (s outside 0..1) fall through to null.
        if (t >= 1 && s >= 0 && s <= 1) {
            return p2;
        } else if (t >= 0 && s >= 0 && s <= 1)  {
            return new Vector2f(x2, y2);
        }
        return null;
    }

    public static void runSelfTest(String[] args) {
        Vector2f p1 = new Vector2f(0f, 0f);
        Vector2f p2 = new Vector2f(1500f, 500);

        Vector2f p3 = new Vector2f(500f, 500f);
        Vector2f p4 = new Vector2f(500f, -500f);

        Vector2f x = resolveSegmentHit(p1, p2, p3, p4, 100f, 100f, 100f, 100f);
        System.out.println(x);

        p1 = new Vector2f(0f, 0f);
        p2 = new Vector2f(-1500f, 500);

        p3 = new Vector2f(-500f, 500f);
        p4 = new Vector2f(-500f, -500f);

        x = resolveSegmentHit(p1, p2, p3, p4, 100f, 100f, 100f, 100f);
        System.out.println(x);
    }
}
