package com.fs.graphics.particle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;

/** Particles that come and go: advanced together, dropped once expired, drawn as one batch. */
public class DynamicParticleGroup {

	private List<BaseParticle> particles = new ArrayList<BaseParticle>();

	public void add(BaseParticle particle) {
		particles.add(particle);
	}

	public void advance(float amount) {
		Iterator<BaseParticle> iter = particles.iterator();
		while (iter.hasNext()) {
			BaseParticle p = iter.next();
			p.advance(amount);
			if (p.isExpired()) iter.remove();
		}
	}

	/** Draws the particles offset by (x, y). */
	public void render(float x, float y) {
		if (particles.isEmpty()) return;
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		BaseParticle first = particles.get(0);
		first.preBatch();
		for (BaseParticle p : particles) {
			p.render();
		}
		first.postBatch();
		GL11.glPopMatrix();
	}
}
