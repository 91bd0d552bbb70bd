package com.fs.starfarer.combat;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.combat.ViewportAPI;

/**
 * Maps a rectangle of the world (lower left corner, visible width and height in world units) to
 * the screen (its width and height in pixels, (0, 0) at the bottom left).
 */
public class CombatViewport implements ViewportAPI {

	private float llx, lly;
	private float visibleWidth, visibleHeight;
	private float screenWidth, screenHeight;
	private float alphaMult = 1f;

	public CombatViewport(float screenWidth, float screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		set(0, 0, screenWidth, screenHeight);
	}

	/** Shows the world rectangle with lower left corner (llx, lly). */
	public void set(float llx, float lly, float visibleWidth, float visibleHeight) {
		this.llx = llx;
		this.lly = lly;
		this.visibleWidth = visibleWidth;
		this.visibleHeight = visibleHeight;
	}

	/** Centres the view on (x, y), showing viewMult world units a pixel. */
	public void setCenter(float x, float y, float viewMult) {
		float w = screenWidth * viewMult;
		float h = screenHeight * viewMult;
		set(x - w / 2f, y - h / 2f, w, h);
	}

	public float getAlphaMult() {
		return alphaMult;
	}

	public boolean isNearViewport(Vector2f loc, float margin) {
		return loc.x >= llx - margin && loc.x <= llx + visibleWidth + margin
				&& loc.y >= lly - margin && loc.y <= lly + visibleHeight + margin;
	}

	public float convertScreenXToWorldX(float x) {
		return llx + x * visibleWidth / screenWidth;
	}

	public float convertScreenYToWorldY(float y) {
		return lly + y * visibleHeight / screenHeight;
	}

	/** Until endRender, GL draws take world coordinates. */
	public void beginRender() {
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		GL11.glOrtho(llx, llx + visibleWidth, lly, lly + visibleHeight, -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
	}

	/** Back to the screen coordinates in use before beginRender. */
	public void endRender() {
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPopMatrix();
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glPopMatrix();
	}
}
