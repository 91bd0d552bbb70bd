package com.fs.starfarer.combat.entities.ship;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.renderers.damage.DamageStencilRenderer;

/**
 * Scorch marks over a ship's hull, one on each armour cell that has lost armour, darker the more
 * it lost. refresh() takes them from the armour grid again.
 */
public class DecalRenderer {

	private Ship ship;
	/** {x, y, darkness}: the cell's centre on the image, nose up. */
	private List<float []> decals = new ArrayList<float []>();

	public DecalRenderer(Ship ship) {
		this.ship = ship;
	}

	public void refresh() {
		decals.clear();
		ArmorGrid armor = ship.getArmorGrid();
		float [][] grid = armor.getGrid();
		float max = armor.getMaxArmorInCell();
		if (max <= 0) return;
		for (int i = 0; i < armor.getGridWidth(); i++) {
			for (int j = 0; j < armor.getGridHeight(); j++) {
				float lost = 1f - grid[i][j] / max;
				if (lost <= 0) continue;
				float x = (i + 0.5f - armor.getGridWidth() / 2f) * ArmorGrid.CELL_SIZE;
				float y = (j + 0.5f - armor.getGridHeight() / 2f) * ArmorGrid.CELL_SIZE;
				decals.add(new float [] {x, y, lost});
			}
		}
	}

	public void render(float alphaMult) {
		if (decals.isEmpty()) return;
		float h = ArmorGrid.CELL_SIZE / 2f;
		DamageStencilRenderer.drawMaskedSprite(ship.getSprite(), ship.getLocation().x, ship.getLocation().y, 1);
		GL11.glPushMatrix();
		GL11.glTranslatef(ship.getLocation().x, ship.getLocation().y, 0f);
		GL11.glRotatef(ship.getFacing() - 90f, 0f, 0f, 1f);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glBegin(GL11.GL_QUADS);
		for (float [] d : decals) {
			GL11.glColor4f(0.1f, 0.08f, 0.05f, 0.7f * d[2] * alphaMult);
			GL11.glVertex2f(d[0] - h, d[1] - h);
			GL11.glVertex2f(d[0] - h, d[1] + h);
			GL11.glVertex2f(d[0] + h, d[1] + h);
			GL11.glVertex2f(d[0] + h, d[1] - h);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
		DamageStencilRenderer.disableStencilTest();
	}
}
