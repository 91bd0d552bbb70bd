/*
 * Builds and draws a ring of twelve randomised streaks around a ship, sized from its sprite and
 * current flux level. rebuildSegments creates one FadingStreakRenderer every 30 degrees and
 * restarts them all. update advances each streak, and render draws them in the ship's rotated
 * frame, offset to the shield centre. The renderer passes itself to every streak as its
 * ShipHaloPalette, with colours read lazily from the hull style unless set, and textures that
 * default to the chunky beam's fringe and core.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.combat.entities.Ship;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class ShipHaloRenderer implements ShipHaloPalette {
    private List<FadingStreakRenderer> segments = new ArrayList<>();
    private final Ship ship;
    private Vector2f center;
    private Color primaryColor = null;
    private Color secondaryColor = null;
    private Texture primaryTexture = TextureLoader.loadTexture(BeamRenderer.BeamType.CHUNKY.getFringePath());
    private Texture secondaryTexture = TextureLoader.loadTexture(BeamRenderer.BeamType.CHUNKY.getCorePath());

    public ShipHaloRenderer(Ship ship) {
        this.ship = ship;
        // Sets the halo origin in ship-local coordinates from the hull's shield centre; station
        // modules use the origin instead.
        center = new Vector2f(
                ship.getSpec().getHullSpec().getShieldSpec().getCenterX(),
                ship.getSpec().getHullSpec().getShieldSpec().getCenterY()
        );
        if (ship.isStationModule()) {
            center = new Vector2f(0, 0);
        }
    }

    public void rebuildSegments() {
        // Clearing first means repeated calls replace the ring instead of adding to it; each call
        // also re-rolls the random lengths and widths and samples the current flux level.
        segments.clear();
        for (int i = 0; i < 360; i += 30) {
            segments.add(createSegment(i));
        }
        for (FadingStreakRenderer segment : segments) {
            segment.restart();
        }
    }

    public void render(float fadeIn) {
        GL11.glPushMatrix();
        // Rotation comes before the translate, so the shield-centre offset is applied in the
        // ship's own frame.
        GL11.glRotatef(ship.getFacing(), 0, 0, 1);
        GL11.glTranslatef(center.x, center.y, 0);
        fadeIn *= 1f;
        for (FadingStreakRenderer segment : segments) {
            segment.render(fadeIn);
        }
        GL11.glPopMatrix();
    }

    public void update(float elapsed) {
        for (FadingStreakRenderer segment : segments) {
            segment.advance(elapsed);
        }
    }

    private FadingStreakRenderer createSegment(float angle) {
        float rAngle = (float) Math.toRadians(angle);
        // Angle 0 points along +x.
        float dirY = (float) Math.sin(rAngle);
        float dirX = (float) Math.cos(rAngle);
        // The radius is sampled once here, so later flux changes only show after rebuildSegments
        // runs again.
        float radius = computeRadius(ship);
        float width = Math.max(ship.getSprite().getWidth(), ship.getSprite().getHeight()) * 0.75f;
        float length = (width * 0.35f * 2f) + 125f;
        if (ship.isFighter()) {
            length -= 75f;
        }
        // minLength is a quarter of the sprite-based length computed above, raised ×1.25 for
        // cruisers and ×1.5 for capitals; the value in length itself is overwritten below.
        float minLength = length * 0.25f;
        if (ship.isCruiser()) {
            minLength *= 1.25f;
        }
        if (ship.isCapital()) {
            minLength *= 1.50f;
        }
        // Picks a random length between 0.75 and 1.0 of radius, and one below minLength becomes
        // 1.5 × minLength. For a 200 × 100 sprite at zero flux, radius is 177.5 and minLength
        // 57.5, so length is 133.1 to 177.5.
        length = radius * 0.75f + 0.25f * (float) Math.random() * radius;
        if (length < minLength) {
            length = minLength * 1.5f;
        }
        FadingStreakRenderer segment = new FadingStreakRenderer(new Vector2f(dirX, dirY), length, minLength, this);
        float baseWidth = radius * 1f;
        float startWidth = baseWidth * 0.75f;
        // Start width ends up 0.5625 to 0.75 of radius and end width 0.75 to 1.0 of radius; for
        // radius 177.5 that is 99.8 to 133.1 and 133.1 to 177.5.
        segment.setStartWidth(startWidth * 0.75f + 0.25f * (float) Math.random() * startWidth);
        segment.setEndWidth(baseWidth * 0.75f + 0.25f * (float) Math.random() * baseWidth);
        return segment;
    }

    public Color getPrimaryColor() {
        // Reads from the hull style on first use and caches the result; passing null to
        // setPrimaryColor makes the next call read it again.
        if (primaryColor == null) {
            primaryColor = ship.getHullStyle().getHaloPrimaryColor();
        }
        return primaryColor;
    }

    public Color getSecondaryColor() {
        if (secondaryColor == null) {
            secondaryColor = ship.getHullStyle().getHaloSecondaryColor();
        }
        return secondaryColor;
    }

    public void setSecondaryTexture(String path) {
        secondaryTexture = TextureLoader.loadTexture(path);
    }

    public void setPrimaryTexture(String path) {
        primaryTexture = TextureLoader.loadTexture(path);
    }

    public String getPrimaryTexturePath() {
        return primaryTexture.getPath();
    }

    public String getSecondaryTexturePath() {
        return secondaryTexture.getPath();
    }

    public Texture getPrimaryTexture() {
        return primaryTexture;
    }

    public Texture getSecondaryTexture() {
        return secondaryTexture;
    }

    public void setPrimaryColor(Color primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(Color secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    /**
     * width × 0.35 is scaled by 1 + flux level, so full flux doubles that term. A 200 × 100 sprite
     * gives 177.5 at zero flux and 230 at flux 1; fighters subtract 75.
     */
    public static float computeRadius(Ship ship) {
        float width = Math.max(ship.getSprite().getWidth(), ship.getSprite().getHeight()) * 0.75f;
        float result = (width * 0.35f * (1f + ship.getFluxLevel())) + 125f;
        if (ship.isFighter()) {
            result -= 75f;
        }
        return result;
    }
}
