/*
 * Keeps the live particles in a list, advancing, rendering and stacking them, and keeps per-group
 * counts so callers can ask whether any particle of a group is alive. A count rises when a
 * particle is added and falls when advanceParticles removes an expired one.
 */
package com.fs.starfarer.renderers;

import com.fs.starfarer.combat.base.CombatEntity;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class EffectManager {
	
	
	private List<Particle> particles = new LinkedList<Particle>();
	/**
	 * Live particles per group; a key exists only while its count is above zero, which is what
	 * hasParticlesOf tests.
	 */
	private HashMap<CombatEntity, Integer> countsByGroup = new HashMap<CombatEntity, Integer>();
	
	public void advanceParticles(float amount) {
		Iterator<Particle> iter = particles.iterator();
		while (iter.hasNext()) {
			Particle p = iter.next();
			p.advance(amount);
			if (p.isExpired()) {
				decrementCount(p.getGroup());
				iter.remove();
			}
		}
	}
	
	public void renderParticles(float offset) {
		for (Iterator<Particle> iter = particles.iterator(); iter.hasNext();) {
			Particle p = iter.next();
			p.render(offset);
		}
	}
	
	public void addOrStackParticle(float x, float y, float time, float size, Color color, CombatEntity group, CombatEntity source) {
		// Non-positive lifetimes are dropped, with nothing added or stacked.
		if (time <= 0) return;
		
		Particle closest = null;
		float bestDist = Float.MAX_VALUE;
		for (Iterator<Particle> iter = particles.iterator(); iter.hasNext();) {
			Particle p = iter.next();
			if (!p.isStackable()) continue;
			
			// Groups match by reference and colors by equals; among the matches the nearest
			// stackable particle wins.
			if (p.getGroup() == group && p.getColor().equals(color)) {
				float dist = Utils.distance(new Vector2f(x, y), p.getLocation());
				if (dist < bestDist) {
					closest = p;
					bestDist = dist;
				}
			}
		}
		
		// A match closer than 75 units is refreshed with the new time and size and keeps its
		// position. A match at 80 units, or no match, adds a new particle.
		if (closest != null && bestDist < 75) {
			closest.setDuration(time);
			closest.setSize(size);
		} else {
			Particle p = new Particle(x, y, time, color);
			p.setSize(size);
			p.setGroup(group);
			incrementCount(group);
			p.setSource(source);
			particles.add(p);
		}
		
		
	}
	
	public Particle addTextParticle(float x, float y, String text, float time, Color color, CombatEntity group, CombatEntity source) {
		Particle p = new Particle(x, y, text, color, time);
		
		boolean particlesEnabled = StarfarerSettings.particlesEnabled();
		// With particles off, the particle is returned but not stored, so this manager does not
		// advance, render or count it.
		if (!particlesEnabled) return p;
		
		p.setGroup(group);
		p.setSource(source);
		
		particles.add(p);
		incrementCount(group);
		
		return p;
	}
	
	private void incrementCount(CombatEntity group) {
		Integer count = countsByGroup.get(group);
		if (count == null) count = 0;
		count += 1;
		countsByGroup.put(group, new Integer(count));
	}
	
	private void decrementCount(CombatEntity group) {
		Integer count = countsByGroup.get(group);
		// Groups that were never counted are ignored, so a stray decrement cannot make a count
		// negative.
		if (count == null) return;
		
		count -= 1;
		if (count > 0) {
			countsByGroup.put(group, new Integer(count));
		} else {
			countsByGroup.remove(group);
		}
	}
	
	public boolean hasParticlesOf(CombatEntity entity) {
		return countsByGroup.containsKey(entity);
	}
	
}
