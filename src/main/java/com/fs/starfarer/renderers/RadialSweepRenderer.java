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

/**
 * Draws a textured band that follows the ship's outline. Its texture scrolls over time.
 */
public class RadialSweepRenderer {
    private Texture texture;
    private float rotation = 0.0F;

    public RadialSweepRenderer(Ship ship) {
        this.texture = StarfarerSettings.getTexture("misc", "fx_radial");
        String texOverride = ship.getHullStyle().getRadialTexturePath();
        if (texOverride != null) {
            this.texture = TextureLoader.loadTexture(texOverride);
        }
    }

    public void advance(float elapsed) {
        // Grows without bound and is used directly as the texture scroll offset.
        rotation += 1.0F * elapsed;
    }

    public void drawSweep(Ship ship, float x, float y, float innerRadius, float outerRadius, Color color, float lineAlpha) {
        float circumference = (float) (2.0d * Math.PI * outerRadius);
        float maxAngle = 360f;
        float minAngle = 0f;
        // About one segment per 50 units of circumference: outerRadius 400 gives 2513 / 50, so 50.
        // Below a radius of about 4 this rounds to 0 and the loop draws nothing.
        float totalSegments = (float) Math.round(circumference / 50);
        float minTheta = (float) Math.toRadians(minAngle);
        float deltaTheta = Utils.normalizeAngle((float) Math.toRadians(maxAngle) - minTheta) / totalSegments;
        GL11.glPushMatrix();
        GL11.glTranslatef(x, y, 0);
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
        float r = innerRadius;
        float tt1 = 0.0F;
        texture.getTexX();
        float tt2 = texture.getTexWidth();
        // Works out to max(1, round(N / 2π)) / N of the texture width per segment. With N = 50
        // that is 8 / 50 = 0.16, so the texture repeats about every 6 segments.
        float texLinear = Math.max(1.0F, Math.round(outerRadius / circumference * totalSegments)) / totalSegments;
        texture.getTexY();
        float tex_end = texture.getTexHeight();
        float innerEdge = r * 0.5F;
        // A V coordinate below zero: innerRadius 100 and outerRadius 150 give innerEdge 50, depth
        // 50, and -1.
        float innerBrightness = innerEdge / radialDepth * -1.0F;
        float outerBrightness = 0.0F;
        float edgeBrightness = 1.0F;
        float scroll = rotation * 1.0F;
        float currentTheta = 0.0F;
        GL11.glBegin(GL11.GL_QUAD_STRIP);
        while (currentTheta < totalSegments) {
            float theta = deltaTheta * currentTheta;
            // Cast a far point along this angle to find the distance to the ship's edge
            Vector2f ray = Utils.getUnitVector(theta * Utils.RAD_TO_DEG + ship.getFacing());
            ray.scale(100000.0F);
            Vector2f.add(ray, ship.getLocation(), ray);
            float rRay = ShipAIUtils.getHitRadius(ray, ship, false);
            // The inner fade band is never wider than half the edge distance, so its inner row
            // stays at or beyond half of rRay.
            float fade = Math.min(innerEdge, rRay * 0.5F);
            float ixa = (float) Math.cos(theta);
            float iya = (float) Math.sin(theta);
            float rxa = ixa * (rRay - fade);
            float ry0 = iya * (rRay - fade);
            float rx0 = ixa * rRay;
            float ry1 = iya * rRay;
            float rx1 = ixa * (rRay + radialDepth);
            float ry2 = iya * (rRay + radialDepth);
            float nextTheta = deltaTheta * (currentTheta + 1.0F);
            ixa = (float) Math.cos(nextTheta);
            iya = (float) Math.sin(nextTheta);
            float ix0 = ixa * (rRay - fade);
            float iy0 = iya * (rRay - fade);
            float ix1a = ixa * rRay;
            float iy1a = iya * rRay;
            float ix2 = ixa * (rRay + radialDepth);
            float iy2 = iya * (rRay + radialDepth);
            // Each segment has three rows: an inner row at zero alpha, the hull-edge row at
            // lineAlpha, and an outer row at zero alpha. The band is brightest on the edge and
            // fades both ways.
            GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * 0.0F));
            GL11.glTexCoord2f(tt1, innerBrightness - scroll);
            GL11.glVertex2f(rxa, ry0);
            GL11.glTexCoord2f(tt1 + texLinear, innerBrightness - scroll);
            GL11.glVertex2f(ix0, iy0);
            GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * lineAlpha));
            GL11.glTexCoord2f(tt1, outerBrightness - scroll);
            GL11.glVertex2f(rx0, ry1);
            GL11.glTexCoord2f(tt1 + texLinear, outerBrightness - scroll);
            GL11.glVertex2f(ix1a, iy1a);
            GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * 0.0F));
            GL11.glTexCoord2f(tt1, edgeBrightness - scroll);
            GL11.glVertex2f(rx1, ry2);
            GL11.glTexCoord2f(tt1 + texLinear, edgeBrightness - scroll);
            GL11.glVertex2f(ix2, iy2);
            tt1 += texLinear;
            currentTheta++;
        }
        GL11.glEnd();
        GL11.glPopMatrix();
        if (wireframe) {
            GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);
        }
    }
}
