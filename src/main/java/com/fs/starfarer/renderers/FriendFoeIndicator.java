/*
 * Draws a ship's allegiance marker as a faint outline whose shape depends on the allegiance: a
 * square for FRIEND, a diamond for FOE and a ring for NEUTRAL or ALLY. Each frame a caller passes
 * owner data to updateAllegiance, which queues a changed allegiance, fades the marker out, swaps
 * the state and fades it back in; render then draws it at a given position. The outline vertices
 * are recorded once into a GL display list and replayed, while position, fade scale, colour and
 * blend are set before the list each draw, so only size, thickness or shape changes need
 * invalidation.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.Fader;
import com.fs.graphics.util.GLListManager;
import com.fs.profiler.Profiler;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class FriendFoeIndicator {
    public enum Allegiance {FRIEND, FOE, NEUTRAL, ALLY, PLAYER, TARGET}

    public static final float SMALL_SIZE = 2.5f;
    public static final float MEDIUM_SIZE = 3.5f;
    public static final float LARGE_SIZE = 5.5f;
    public static final float HUGE_SIZE = LARGE_SIZE;
    public static final float BASE_SIZE = 2.0f + 1.0f;

    /**
     * Drives both the opacity and the scale of the marker (see render and beginCachedDraw).
     */
    private Fader fader = new Fader(0f, 0.25f, 0.25f);
    private Texture texture;
    private Color color;
    private Allegiance state;
    /**
     * Allegiance waiting for the fade-out to finish; null when no change is queued.
     */
    private Allegiance pendingState = null;
    private float size;
    private float thickness;
    /**
     * The cached geometry bakes in size and thickness, so any change to them or to the shape must
     * invalidate this list.
     */
    private GLListManager.GLListToken displayList;
    /**
     * Blend factors are applied on every draw, before the list is replayed, so changing them needs
     * no invalidation.
     */
    private int srcBlend = GL11.GL_SRC_ALPHA;
    private int dstBlend = GL11.GL_ONE_MINUS_SRC_ALPHA;

    public FriendFoeIndicator(float size, float thickness) {
        this.size = size;
        this.thickness = thickness;
        this.state = Allegiance.NEUTRAL;
        this.texture = TextureLoader.loadTexture("graphics/hud/line32x32.png");
        updateColor();
        // The fade-in starts at construction, so a new marker appears through a fade rather than
        // at full strength.
        this.fader.fadeIn();
    }

    /**
     * Picks the palette colour for the current state; it runs whenever the state changes, which
     * overwrites any colour given to setColor.
     */
    private void updateColor() {
        switch (state) {
            case FRIEND:
                this.color = ColorPalette.friendColor;
                break;
            case FOE:
                this.color = ColorPalette.foeColor;
                break;
            case NEUTRAL:
                this.color = ColorPalette.neutralColor;
                break;
            case ALLY:
                this.color = ColorPalette.allyColor;
                break;
        }
    }

    /**
     * No list invalidation is needed because the colour is issued before the cached list is
     * replayed.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    public void setSize(float size) {
        // The exact float comparison skips invalidation when the value is unchanged, so callers
        // can set it every frame without forcing a rebuild.
        if (this.size == size) {
            return;
        }
        this.size = size;
        GLListManager.invalidateList(displayList);
    }

    public Fader getFader() {
        return fader;
    }

    public void setThickness(float thickness) {
        if (this.thickness == thickness) {
            return;
        }
        this.thickness = thickness;
        GLListManager.invalidateList(displayList);
    }

    public void updateAllegiance(float elapsed, int owner, boolean allied) {
        // This is a two-phase switch: a queued change waits here until the fader reports fully
        // faded out.
        if (pendingState != null && fader.isFadedOut()) {
            // The old indicator has faded out, switch to the pending one and fade it in
            GLListManager.invalidateList(displayList);
            state = pendingState;
            pendingState = null;
            updateColor();
            fader.fadeIn();
        } else {
            Allegiance nextState = null;
            // A neutral owner gives NEUTRAL. The player's id gives ALLY when allied and FRIEND
            // otherwise. Any other owner gives FOE.
            if (owner == Ship.NEUTRAL_OWNER) {
                nextState = Allegiance.NEUTRAL;
            } else if (owner == CombatEngine.getInstance().getPlayerId()) {
                if (allied) {
                    nextState = Allegiance.ALLY;
                } else {
                    nextState = Allegiance.FRIEND;
                }
            } else {
                nextState = Allegiance.FOE;
            }
            // Also comparing against pendingState keeps a change already in progress from calling
            // fadeOut again on every frame.
            if (nextState != this.state && nextState != pendingState) {
                pendingState = nextState;
                fader.fadeOut();
            }
        }
        // The fader advances on every call, in both branches, so the fade continues on the frame
        // the state swaps.
        fader.advance(elapsed);
    }

    public Allegiance getState() {
        return state;
    }

    /**
     * Switches immediately with no fade; the geometry is rebuilt on the next draw.
     */
    public void setState(Allegiance state) {
        this.state = state;
        updateColor();
        GLListManager.invalidateList(displayList);
    }

    public void restartFade() {
        // forceOut first, so the fade-in starts over from fully out instead of continuing from the
        // current level.
        fader.forceOut();
        fader.fadeIn();
    }

    public void render(float x, float y, float alpha) {
        // With alpha 1 and full brightness the final multiplier is 1 × 1 × 0.3 × 0.37 = 0.111, so
        // a palette colour with alpha 255 is drawn at alpha 28.
        float alphaScale = alpha * fader.getBrightness() * 0.3f;
        Profiler.begin("Rendering FF indicators");
        switch (state) {
            case FRIEND:
                renderSquare(x, y, alphaScale * 0.37f);
                break;
            case FOE:
                renderDiamond(x, y, alphaScale * 0.37f);
                break;
            case NEUTRAL:
            case ALLY:
                renderCircle(x, y, alphaScale * 0.37f);
                break;
        }
        Profiler.end();
    }

    private void renderDiamond(float x, float y, float alphaMultiplier) {
        // True means the cached list was replayed. Otherwise a new list is being recorded and the
        // vertices below go into it.
        boolean cached = beginCachedDraw(x, y, alphaMultiplier, 0.0f, false);
        if (!cached) {
            Profiler.begin("Creating diamond indicator lists");
            GL11.glBegin(GL11.GL_QUAD_STRIP);
            // Three nested outlines go into one strip. Each pass has a size 0.25 smaller and a
            // thickness 0.5 smaller than the pass before.
            emitDiamond(size, thickness);
            emitDiamond(size - 0.25f, thickness - 0.5f);
            emitDiamond(size - 0.5f, thickness - 1f);
            GL11.glEnd();
            Profiler.end();
        }
        finishRender(cached);
    }

    private void renderSquare(float x, float y, float alphaMultiplier) {
        boolean cached = beginCachedDraw(x, y, alphaMultiplier, 0.0f, false);
        if (!cached) {
            Profiler.begin("Creating square indicator lists");
            GL11.glBegin(GL11.GL_QUAD_STRIP);
            emitSquare(size, thickness);
            emitSquare(size - 0.25f, thickness - 0.5f);
            emitSquare(size - 0.5f, thickness - 1f);
            GL11.glEnd();
            Profiler.end();
        }
        finishRender(cached);
    }

    private void renderCircle(float x, float y, float alphaMultiplier) {
        boolean cached = beginCachedDraw(x, y, alphaMultiplier, 0.0f, false);
        if (!cached) {
            Profiler.begin("Creating circle indicator lists");
            GL11.glBegin(GL11.GL_QUAD_STRIP);
            drawRing(size, thickness);
            drawRing(size - 0.25f, thickness - 0.5f);
            drawRing(size - 0.5f, thickness - 1f);
            GL11.glEnd();
            Profiler.end();
        }
        finishRender(cached);
    }

    /**
     * Emits alternating outer and inner vertices of an annulus into a quad strip that is already
     * begun, so callers must wrap it in glBegin and glEnd.
     */
    public static void drawRing(float outerRadius, float thickness) {
        // Uses one segment per 15 units of circumference but never fewer than 36; radius 5.5 gives
        // int(34.56 / 15) = 2, so 36 segments are used.
        int segs = (int) Math.max((int) ((float) Math.PI * outerRadius * 2f / 15f), 36f);
        float angle = 2f * (float) Math.PI / segs;
        // segs + 1 iterations repeat the angle-0 vertex at 2π, which closes the ring.
        for (float step = 0f; step < segs + 1; step += 1f) {
            float theta = angle * step;
            float cosb = (float) Math.cos(theta);
            float sinb = (float) Math.sin(theta);
            float ox = cosb * outerRadius;
            float oy = sinb * outerRadius;
            float ix = cosb * (outerRadius - thickness);
            float iy = sinb * (outerRadius - thickness);
            GL11.glTexCoord2f(0f, 0f);
            GL11.glVertex2f(ox, oy);
            GL11.glTexCoord2f(0f, 1f);
            GL11.glVertex2f(ix, iy);
        }
    }

    /**
     * Emits outer/inner pairs at the left, top, right and bottom tips, then repeats the left pair
     * to close the loop. Tips sit size × 1.3 from the origin (size 3.5 gives 4.55), and each inner
     * point is pulled side = thickness × 1.414 toward the centre along its axis.
     */
    private void emitDiamond(float size, float thickness) {
        float tipOffset = size * 1.3F;
        float x = -tipOffset;
        float y = 0.0F;
        float height = tipOffset;
        float side = (thickness) * 1.414f;
        GL11.glVertex2f(x, y);
        GL11.glVertex2f(x + side, y);
        GL11.glVertex2f(0, height);
        GL11.glVertex2f(0, height - side);
        GL11.glVertex2f(tipOffset, 0.0F);
        GL11.glVertex2f(tipOffset - side, 0.0F);
        GL11.glVertex2f(0, -height);
        GL11.glVertex2f(0, -height + side);
        GL11.glVertex2f(-tipOffset, 0.0F);
        GL11.glVertex2f(-tipOffset + side, 0.0F);
    }

    /**
     * Emits outer/inner corner pairs of a square with side 2 × size centred on the origin, then
     * repeats the first corner to close it; inner corners are inset by thickness on both axes.
     */
    private void emitSquare(float size, float thickness) {
        float square = size;
        float x = -square;
        float y = -square;
        float side = square * 2.0F;
        GL11.glVertex2f(x, y);
        GL11.glVertex2f(x + thickness, y + thickness);
        GL11.glVertex2f(x, y + side);
        GL11.glVertex2f(x + thickness, y + side - thickness);
        GL11.glVertex2f(x + side, y + side);
        GL11.glVertex2f(x + side - thickness, y + side - thickness);
        GL11.glVertex2f(x + side, y);
        GL11.glVertex2f(x + side - thickness, y + thickness);
        GL11.glVertex2f(x, y);
        GL11.glVertex2f(x + thickness, y + thickness);
    }

    /**
     * Ends recording only when a list was begun, but always pops the matrix pushed in
     * beginCachedDraw, so the two calls must run as a pair.
     */
    private void finishRender(boolean cached) {
        if (!cached) {
            GLListManager.endList();
        }
        GL11.glPopMatrix();
    }

    public void setBlendFactors(int src, int dst) {
        srcBlend = src;
        dstBlend = dst;
    }

    public void useDefaultBlend() {
        setBlendFactors(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void useAdditiveBlend() {
        setBlendFactors(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
    }

    // Sets up the GL state; returns true if the cached display list was replayed,
    // otherwise starts recording a new one
    private boolean beginCachedDraw(float x, float y, float alphaMultiplier, float scale, boolean recenter) {
        GL11.glPushMatrix();
        GL11.glTranslatef(x, y, 0);
        // The fader brightness also scales the geometry, so the marker shrinks toward its centre
        // as it fades.
        float scaleVal = fader.getBrightness();
        GL11.glScalef(scaleVal, scaleVal, 1f);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(srcBlend, dstBlend);
        // Alpha is the colour's own alpha times alphaMultiplier, truncated to a byte; red, green
        // and blue stay as they are.
        GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) ((color.getAlpha()) * alphaMultiplier));
        // Transform, blend and colour are all set before this point, so a replayed list picks up
        // their current values.
        if (GLListManager.callList(displayList)) {
            return true;
        }
        // The new token replaces the old one, and finishRender ends the recording after the
        // vertices are emitted.
        displayList = GLListManager.beginList();
        return false;
    }

    public boolean isFriend() {
        return (state == Allegiance.FRIEND);
    }

    public boolean isFoe() {
        return (state == Allegiance.FOE);
    }
}
