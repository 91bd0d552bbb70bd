/*
 * Draws a scrolling textured band around a ship whose inner edge follows the ship's outline rather
 * than a fixed circle. advance accumulates a scroll offset over time. drawSweep measures the hull
 * distance once per segment and builds a quad strip whose alpha is zero at the inner and outer
 * rims and full at the hull edge, with texture v shifted by the offset. The texture comes from
 * settings and is replaced by the hull style's radial texture when that path is non-null.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.combat.ai.ShipAIUtils;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class RadialSweepRenderer {
    private Texture texture;
    private float scrollOffset = 0.0F;

    public RadialSweepRenderer(Ship ship) {
        this.texture = StarfarerSettings.getTexture("misc", "fx_radial");
        String texOverride = ship.getHullStyle().getRadialTexturePath();
        if (texOverride != null) {
            this.texture = TextureLoader.loadTexture(texOverride);
        }
    }

    public void advance(float elapsed) {
        // Grows without bound; it is never wrapped.
        scrollOffset += 1.0F * elapsed;
    }

    public void drawSweep(Ship ship, float x, float y, float innerRadius, float outerRadius, Color color, float lineAlpha) {
        float circumference = (float) (2.0d * Math.PI * outerRadius);
        float maxAngle = 360f;
        float minAngle = 0f;
        // Uses one segment per 50 units of outer circumference: outerRadius 200 gives 1256.6 / 50,
        // rounded to 25 segments. Below 25 units of circumference this rounds to 0 and the loop
        // draws nothing.
        float totalSegments = (float) Math.round(circumference / 50);
        float minTheta = (float) Math.toRadians(minAngle);
        // The angular step per segment is the span from minAngle to maxAngle, passed through
        // Utils.normalizeAngle, divided by the segment count.
        float deltaTheta = Utils.normalizeAngle((float) Math.toRadians(maxAngle) - minTheta) / totalSegments;
        GL11.glPushMatrix();
        GL11.glTranslatef(x, y, 0);
        // The vertices are laid out in this rotated frame, so theta below is measured from the
        // ship's facing.
        GL11.glRotatef(ship.getFacing(), 0, 0, 1);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        texture.bind();
        boolean wireframe = false;
        if (wireframe) {
            GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_LINE);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
        }
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * lineAlpha));
        float radialDepth = outerRadius - innerRadius;
        float tt1 = 0.0F;
        texture.getTexX();
        float tt2 = texture.getTexWidth();
        // This is the horizontal texture step per segment. outerRadius / circumference is 1/(2π),
        // so with 25 segments it is round(3.98) = 4 divided by 25, giving 0.16; it is never below
        // 1 / totalSegments.
        float texLinear = Math.max(1.0F, Math.round(outerRadius / circumference * totalSegments)) / totalSegments;
        texture.getTexY();
        float tex_end = texture.getTexHeight();
        float innerEdge = innerRadius * 0.5F;
        // v at the inner rim is a negative fraction of the band depth: innerRadius 100 and
        // outerRadius 200 give innerEdge 50, depth 100 and innerV −0.5.
        float innerV = innerEdge / radialDepth * -1.0F;
        float edgeV = 0.0F;
        float outerV = 1.0F;
        float scroll = scrollOffset * 1.0F;
        float segment = 0.0F;
        GL11.glBegin(GL11.GL_QUAD_STRIP);
        while (segment < totalSegments) {
            float theta = deltaTheta * segment;
            // Cast a far point along this angle to find the distance to the ship's edge
            Vector2f ray = Utils.getUnitVector(theta * Utils.RAD_TO_DEG + ship.getFacing());
            ray.scale(100000.0F);
            Vector2f.add(ray, ship.getLocation(), ray);
            float rRay = ShipAIUtils.getHitRadius(ray, ship, false);
            // The inner fade band is at most half the hull distance, so the inner rim never passes
            // the ship's centre; rRay 30 with innerEdge 50 gives fade 15.
            float fade = Math.min(innerEdge, rRay * 0.5F);
            float cos = (float) Math.cos(theta);
            float sin = (float) Math.sin(theta);
            float innerX = cos * (rRay - fade);
            float innerY = sin * (rRay - fade);
            float edgeX = cos * rRay;
            float edgeY = sin * rRay;
            float outerX = cos * (rRay + radialDepth);
            float outerY = sin * (rRay + radialDepth);
            // The next angle's vertices reuse this segment's rRay, so each segment keeps one
            // radius across its width.
            float nextTheta = deltaTheta * (segment + 1.0F);
            cos = (float) Math.cos(nextTheta);
            sin = (float) Math.sin(nextTheta);
            float nextInnerX = cos * (rRay - fade);
            float nextInnerY = sin * (rRay - fade);
            float nextEdgeX = cos * rRay;
            float nextEdgeY = sin * rRay;
            float nextOuterX = cos * (rRay + radialDepth);
            float nextOuterY = sin * (rRay + radialDepth);
            // Alpha is 0 at the inner rim, lineAlpha at the hull edge and 0 at the outer rim, so
            // the band fades in toward the hull edge and out beyond it.
            GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * 0.0F));
            GL11.glTexCoord2f(tt1, innerV - scroll);
            GL11.glVertex2f(innerX, innerY);
            GL11.glTexCoord2f(tt1 + texLinear, innerV - scroll);
            GL11.glVertex2f(nextInnerX, nextInnerY);
            GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * lineAlpha));
            GL11.glTexCoord2f(tt1, edgeV - scroll);
            GL11.glVertex2f(edgeX, edgeY);
            GL11.glTexCoord2f(tt1 + texLinear, edgeV - scroll);
            GL11.glVertex2f(nextEdgeX, nextEdgeY);
            GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * 0.0F));
            GL11.glTexCoord2f(tt1, outerV - scroll);
            GL11.glVertex2f(outerX, outerY);
            GL11.glTexCoord2f(tt1 + texLinear, outerV - scroll);
            GL11.glVertex2f(nextOuterX, nextOuterY);
            // u advances by texLinear so that adjacent segments continue the texture.
            tt1 += texLinear;
            segment++;
        }
        GL11.glEnd();
        GL11.glPopMatrix();
        if (wireframe) {
            GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);
        }
    }
}
