/*
 * Loads a few shared textures into static fields and draws an untextured, alpha-blended strip made
 * of a tapered edge band and a solid rectangle.
 */
package com.fs.starfarer.renderers;

import static org.lwjgl.opengl.GL11.*;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

public class AtmosphereRenderer {

	public static Texture lineTexture;
	public static Texture roughTexture;
	public static Texture atmosphereTexture;
	public static Texture atmosphereTexture2;

	/**
	 * Must run before any of the texture fields are read; until then each is null.
	 */
	public static void loadTextures() {
		lineTexture = TextureLoader.load("graphics/hud/line4x4.png");
		roughTexture = TextureLoader.load(BeamRenderer.BeamType.ROUGH.getFringePath());
		atmosphereTexture = StarfarerSettings.getTexture("planets", "atmosphere");
		atmosphereTexture2 = StarfarerSettings.getTexture("planets", "atmosphere2");
	}

	/**
	 * A band x..x+thick, beveled by bevel at both ends, then a solid rectangle from x+thick to x2.
	 * Untextured, alpha-blended.
	 */
	public static void drawAtmosphereStrip(float x, float y, float x2, float y2, float thick, float bevel,
			Color color, float alpha) {

		// Blending is enabled and texturing disabled here, and neither is restored on return.
		glDisable(GL_TEXTURE_2D);
		glEnable(GL_BLEND);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		
		ColorUtil.glColor(color, alpha);

		// Six vertices give four triangles whose tips meet at x+thick at y and at y2, so the band
		// narrows to a point at both ends.
		glBegin(GL_TRIANGLE_STRIP);
		glVertex2f(x + thick, y);
		glVertex2f(x, y + bevel);
		glVertex2f(x + thick, y + bevel);
		glVertex2f(x, y2 - bevel);
		glVertex2f(x + thick, y2 - bevel);
		glVertex2f(x + thick, y2);
		glEnd();

		// The rectangle starts at x+thick, so it shares the band's inner edge.
		glBegin(GL_TRIANGLE_STRIP);
		glVertex2f(x + thick, y);
		glVertex2f(x2, y);
		glVertex2f(x + thick, y2);
		glVertex2f(x2, y2);
		glEnd();
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}
}
