/*
 * Draws a sprite lit by a spotlight and overlaid with a grid, using destination alpha as a mask.
 * Each render first writes only alpha: it fills the target area with clear black, sets alpha from
 * the sprite, and multiplies that by the spotlight's alpha. Color writes then come back, and the
 * spotlight and grid, blended by destination alpha, add color only where the mask is set. With the
 * stencil on, DamageStencilRenderer calls bracket the whole pass.
 */
package com.fs.starfarer.renderers;

import static org.lwjgl.opengl.GL11.*;

import com.fs.graphics.Sprite;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.renderers.damage.DamageStencilRenderer;

import java.awt.Color;

public class SpotlightRenderer {
	private Sprite spotlight;
	private Sprite grid;
	private float gridSize;
	/**
	 * Transparent black, filled into the alpha channel only, to reset the mask before each pass.
	 */
	public static final Color CLEAR = new Color(0, 0, 0, 0); 
	private boolean useStencil = false; 
	
	public SpotlightRenderer() {
		spotlight = new Sprite(TextureLoader.load("graphics/hud/spotlight_small.png"));
		spotlight.setColor(new Color(255, 255, 0));
		spotlight.setBlendFunc(GL_DST_ALPHA, GL_ONE);
		
		grid = new Sprite(TextureLoader.load("graphics/hud/grid_small.png"));
		grid.setColor(new Color(255, 210, 0));
		grid.setBlendFunc(GL_DST_ALPHA, GL_ONE);
		
		gridSize = grid.getWidth();
		
		// The stencil path is on after construction; setStencilEnabled can switch it off.
		useStencil = true;
	}
	
	public void setGridSize(float gridSize) {
		this.gridSize = gridSize; 
		grid.setSize(gridSize, gridSize);
	}
	
	public void setColors(Color grid, Color spot) {
		spotlight.setColor(spot);
		this.grid.setColor(grid);
	}
	
	public void setSpotlightColor(Color spotlightColor) {
		spotlight.setColor(spotlightColor);
	}
	
	public void setGridColor(Color gridColor) {
		grid.setColor(gridColor);
	}
	
	public Color getSpotlightColor() {
		return spotlight.getColor();
	}
	
	/**
	 * Grid scale is relative to gridSize, and the spotlight is 1.25 times the sprite, so an 80x40
	 * sprite gets a 100x50 spotlight.
	 */
	public void fitToSprite(Sprite sprite, float scale) {
		grid.setSize(gridSize * scale, gridSize * scale);
		spotlight.setSize(sprite.getWidth() * 1.25f, sprite.getHeight() * 1.25f);
	}
	
	public void renderLit(Sprite sprite, float x, float y, float alpha, boolean addSpot) {
		// The grid's current size plus a 2-unit margin.
		float gridWidth = grid.getWidth() + 2;
		float gridHeight = grid.getHeight() + 2;
		// The spot rectangle is the sprite less 2 units. With the stencil on, it is both the
		// rectangle drawn in the stencil pass and the area whose alpha is reset.
		float spotWidth = sprite.getWidth() - 2;
		float spotHeight = sprite.getHeight() - 2;
		
		
		
		
		if (useStencil) {
			// The stencil rectangle is the grid box widened by 5 units on each side: a 64-unit
			// grid gives 66, which makes a 76-unit square.
			DamageStencilRenderer.setupStencilRect((int) (x - gridWidth/2 - 5), (int) (y - gridHeight/2 - 5), (int) gridWidth + 10, (int) gridHeight + 10, 1);
			RectRenderer.drawRect(x - spotWidth/2, y - spotHeight/2, spotWidth, spotHeight, Color.white, 1);
			DamageStencilRenderer.finishStencilPass();
		} 
		
		glColorMask(false, false, false, true);
		
		
		if (useStencil) {
			RectRenderer.fillRect(x - spotWidth/2, y - spotHeight/2, spotWidth, spotHeight, CLEAR, 1);
		} else {
			RectRenderer.fillRect(x - gridWidth/2, y - gridHeight/2, gridWidth, gridHeight, CLEAR, 1);
		}
		
		// fill alpha first
		sprite.setAlphaMult(alpha);
		// A ZERO destination factor makes the sprite overwrite the old mask; the spotlight's ZERO,
		// SRC_ALPHA then multiplies the mask by the spotlight alpha.
		sprite.setBlendFunc(GL_SRC_ALPHA, GL_ZERO);
		sprite.renderAtCenter(x, y);
		spotlight.setAlphaMult(alpha);
		spotlight.setBlendFunc(GL_ZERO, GL_SRC_ALPHA);
		spotlight.renderAtCenter(x, y);
		
		// Without the stencil, alpha writes stay off, so drawing the grid and spot does not change
		// the mask.
		glColorMask(true, true, true, useStencil);
		
		// Restores standard alpha blending on the caller's sprite; its alpha multiplier stays at
		// alpha.
		sprite.setBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		if (addSpot) {
			spotlight.setBlendFunc(GL_DST_ALPHA, GL_ONE);
			spotlight.renderAtCenter(x, y);
		}
		grid.renderAtCenter(x - 0.5f, (int) y);
		
		if (useStencil) {
			glColorMask(false, false, false, true);
			RectRenderer.drawRect(x - spotWidth/2, y - spotHeight/2, spotWidth, spotHeight, Color.white, 1);
			glColorMask(true, true, true, true);
		}
		
		if (useStencil) {
			DamageStencilRenderer.clearStencilTest();
		}
	}
	
	public void renderQuadLit(Sprite quad, 
							  float x0, float y0, 
							  float x1, float y1, 
							  float x2, float y2, 
							  float x3, float y3, 
							  float alpha, 
							  boolean addSpot) {
		
		float gridX = grid.getWidth() + 2;
		float gridY = grid.getHeight() + 2;
		float spotX = (x0 + x1 + x2 + x3)/4;
		float spotY = (y0 + y1 + y2 + y3)/4;
		// Width and height average opposite edges, less 4, which pairs corners 0 and 3 against 1
		// and 2. With x at 0,0,100,100 and y at 0,50,50,0, this gives a 96 by 46 spot centred at
		// 50,25.
		float spotW = (x3 - x0 + x2 - x1)/2 - 4;
		float spotH = (y1 - y0 + y2 - y3)/2 - 4;
								 
		if (useStencil) {
			DamageStencilRenderer.setupStencilRect((int) (spotX - gridX/2 - 50), (int) (spotY - gridY/2 - 50), (int) gridX + 100, (int) gridY + 100, 1);
			RectRenderer.drawRect(spotX - spotW/2, spotY - spotH/2, spotW, spotH, Color.white, 1);
			DamageStencilRenderer.finishStencilPass();
		} 
		
		glColorMask(false, false, false, true);
		
		if (useStencil) {
			RectRenderer.fillRect(spotX - spotW/2, spotY - spotH/2, spotW, spotH, CLEAR, 1);
		} else {
			RectRenderer.fillRect(spotX - gridX/2, spotY - gridY/2, gridX, gridY, CLEAR, 1);
		}
		
		if (quad != null) {
			quad.setAlphaMult(alpha);
			quad.setBlendFunc(GL_SRC_ALPHA, GL_ZERO);
			quad.renderWithCorners(
					x0, y0, 
					x1, y1, 
					x2, y2, 
					x3, y3);
		} else {
			// With no quad, a white fan over the four corners writes the mask shape at alpha times
			// full opacity, and blending is disabled afterwards.
			glPushMatrix();
			
			Color color = Color.white;
			glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), 
					(byte)(int)(color.getAlpha() * alpha * 1f));
			glDisable(GL_TEXTURE_2D);
			glEnable(GL_BLEND);
			glBlendFunc(GL_SRC_ALPHA, GL_ZERO);
			float centerX = (x0 + x1 + x2 + x3) / 4f;
			float centerY = (y0 + y1 + y2 + y3) / 4f;
			glBegin(GL_TRIANGLE_FAN);
			glVertex2f(centerX, centerY);
			glVertex2f(x0, y0);
			glVertex2f(x1, y1);
			glVertex2f(x2, y2);
			glVertex2f(x3, y3);
			glVertex2f(x0, y0);
			glEnd();
			glDisable(GL_BLEND);
			glPopMatrix();
		}
		spotlight.setAlphaMult(alpha);
		spotlight.setBlendFunc(GL_ZERO, GL_SRC_ALPHA);
		spotlight.renderWithCorners(
				x0, y0, 
				x1, y1, 
				x2, y2, 
				x3, y3);
		
		glColorMask(true, true, true, useStencil);
		if (quad != null) {
			quad.setBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		}
		if (addSpot) {
			spotlight.setBlendFunc(GL_DST_ALPHA, GL_ONE);
			spotlight.renderWithCorners(
					x0, y0, 
					x1, y1, 
					x2, y2, 
					x3, y3);
		}
		grid.renderWithCorners(
				x0, y0, 
				x1, y1, 
				x2, y2, 
				x3, y3);
		
		if (useStencil) {
			glColorMask(false, false, false, true);
			RectRenderer.drawRect(spotX - spotW/2, spotY - spotH/2, spotW, spotH, Color.white, 1);
			glColorMask(true, true, true, true);
		}
		
		if (useStencil) {
			DamageStencilRenderer.clearStencilTest();
		}
		
	}

	public boolean isStencilEnabled() {
		return useStencil;
	}

	public void setStencilEnabled(boolean useStencil) {
		this.useStencil = useStencil;
	}

}
