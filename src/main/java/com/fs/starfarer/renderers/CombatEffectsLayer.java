package com.fs.starfarer.renderers;

import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.starfarer.Main;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.base.CombatEntity;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.effects.CollisionEffects;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.damage.DebrisParticleSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;
import zzz.com.fs.starfarer.prototype.junk.CombatStarfieldParticle;

/**
 * The effects of the combat screen: the starfield behind everything; an allegiance indicator and a
 * halo around each ship, a sweep around the player side's target, missile trails and beams; and,
 * where things collide, a glow, sparks, the damage dealt as a rising number, and debris. Made on
 * the engine's first render (its renderers need the GL context).
 */
public class CombatEffectsLayer {

	private static final Color SPARK = new Color(255, 170, 60, 255);
	private static final Color DAMAGE_TEXT = new Color(255, 230, 160, 255);
	private static final Color SWEEP = new Color(120, 255, 140, 255);
	private static final float GLOW_TIME = 0.6f;

	private static class Glow {
		HitGlowRenderer renderer;
		Vector2f point;
		float age;
	}

	private final CombatEngine engine;
	private DynamicParticleGroup starfield = new DynamicParticleGroup();
	private EffectManager effects = new EffectManager();
	private DebrisParticleSystem debris = new DebrisParticleSystem();
	private List<Glow> glows = new ArrayList<Glow>();
	private Map<Ship, FriendFoeIndicator> indicators = new HashMap<Ship, FriendFoeIndicator>();
	private Map<Ship, ShipHaloRenderer> halos = new HashMap<Ship, ShipHaloRenderer>();
	private Map<Missile, BeamRenderer2.TrailState> trails = new HashMap<Missile, BeamRenderer2.TrailState>();
	private Map<Weapon, BeamRenderer.BeamState> beams = new HashMap<Weapon, BeamRenderer.BeamState>();
	private Map<CombatEntity, Float> damageSoFar = new HashMap<CombatEntity, Float>();
	private Ship sweepTarget;
	private RadialSweepRenderer sweep;

	public CombatEffectsLayer(CombatEngine engine) {
		this.engine = engine;
		for (int i = 0; i < 100; i++) {
			starfield.add(new CombatStarfieldParticle((float) Math.random() * Main.WIDTH, (float) Math.random() * Main.HEIGHT));
		}
	}

	/** One frame, after the engine's collisions: the renderers follow their entities, impacts spawn effects. */
	public void advance(float amount) {
		starfield.advance(amount);
		List<Ship> ships = engine.getObjects().getList(Ship.class);
		indicators.keySet().retainAll(ships);
		halos.keySet().retainAll(ships);
		for (Ship ship : ships) {
			FriendFoeIndicator ff = indicators.get(ship);
			if (ff == null) {
				ff = new FriendFoeIndicator(ship.getCollisionRadius(), 4f);
				indicators.put(ship, ff);
			}
			ff.updateAllegiance(amount, ship.getOwner(), ship.isAlly());
			ShipHaloRenderer halo = halos.get(ship);
			if (halo == null) {
				halo = new ShipHaloRenderer(ship);
				halo.rebuildSegments();
				halos.put(ship, halo);
			}
			halo.update(amount);
			for (WeaponAPI w : ship.getAllWeapons()) {
				Weapon weapon = (Weapon) w;
				if (!weapon.getSpec().isBeam()) continue;
				BeamRenderer.BeamState beam = beams.get(weapon);
				if (beam == null) {
					beam = new BeamRenderer.BeamState(weapon.getSpec().getBeamType());
					beams.put(weapon, beam);
				}
				beam.advance(amount, 300f);
			}
		}

		Ship playerShip = engine.getPlayerShip();
		Ship target = playerShip == null ? null : playerShip.getShipTarget();
		if (target != sweepTarget) {
			sweepTarget = target;
			sweep = target == null ? null : new RadialSweepRenderer(target);
		}
		if (sweep != null) sweep.advance(amount);

		List<Missile> missiles = engine.getObjects().getList(Missile.class);
		trails.keySet().retainAll(missiles);
		for (Missile m : missiles) {
			BeamRenderer2.TrailState trail = trails.get(m);
			if (trail == null) {
				trail = new BeamRenderer2.TrailState(null);
				trails.put(m, trail);
			}
			trail.advance(amount, 2f);
		}

		effects.advanceParticles(amount);
		// the debris system takes the engine's viewport on its first advance, before any spawn
		debris.advance(amount);
		for (CollisionEffects.Impact impact : CollisionEffects.getImpacts()) {
			spawnImpactEffects(impact);
		}
		for (Iterator<Glow> iter = glows.iterator(); iter.hasNext();) {
			Glow g = iter.next();
			g.age += amount;
			if (g.age >= GLOW_TIME) iter.remove();
		}
	}

	/**
	 * A ship-on-ship impact deals its impulse as damage; a missile deals its own damage. The glow
	 * grows with the damage, the debris comes off the first entity, sprayed away from its centre.
	 */
	private void spawnImpactEffects(CollisionEffects.Impact impact) {
		CombatEntity a = (CombatEntity) impact.first;
		CombatEntity b = (CombatEntity) impact.second;
		float damage = impact.impulse;
		if (a instanceof Missile) damage = ((Missile) a).getDamage().getDamage();
		if (b instanceof Missile) damage = ((Missile) b).getDamage().getDamage();
		Vector2f p = impact.point;

		Glow g = new Glow();
		g.renderer = new HitGlowRenderer(20f + Math.min(damage, 200f) * 0.25f, 15f, SPARK);
		g.point = p;
		glows.add(g);

		CombatEntity hit = a instanceof Missile ? b : a;
		CombatEntity other = hit == a ? b : a;
		effects.addOrStackParticle(p.x, p.y, 1f, 40f + Math.min(damage, 200f) * 0.3f, SPARK, hit, other);
		if (damage >= 1f) {
			effects.addTextParticle(p.x, p.y, "" + Math.round(damage), 1.5f, DAMAGE_TEXT, hit, other);
		}

		Float before = damageSoFar.get(hit);
		float soFar = before == null ? 0f : before;
		damageSoFar.put(hit, soFar + damage);
		debris.spawnDebris(p, hit.getVelocity(), Utils.getAngle(hit.getLocation(), p), soFar, damage);
	}

	/** Screen space, before the world is drawn. */
	public void renderBackground() {
		starfield.render(0, 0);
	}

	/** World space, under the ships: indicators, halos and the sweep. */
	public void renderBelowShips() {
		for (Map.Entry<Ship, FriendFoeIndicator> e : indicators.entrySet()) {
			Vector2f loc = e.getKey().getLocation();
			e.getValue().render(loc.x, loc.y, 1f);
		}
		for (Map.Entry<Ship, ShipHaloRenderer> e : halos.entrySet()) {
			Vector2f loc = e.getKey().getLocation();
			GL11.glPushMatrix();
			GL11.glTranslatef(loc.x, loc.y, 0);
			e.getValue().render(0.15f);
			GL11.glPopMatrix();
		}
		if (sweep != null) {
			sweep.drawSweep(sweepTarget, sweepTarget.getLocation().x, sweepTarget.getLocation().y, 30f, 70f, SWEEP, 1f);
		}
	}

	/** World space, over the ships: trails, beams, glows, sparks, numbers and debris. */
	public void renderAboveShips() {
		for (Map.Entry<Missile, BeamRenderer2.TrailState> e : trails.entrySet()) {
			Missile m = e.getKey();
			Vector2f dir = Utils.getUnitVector(m.getFacing());
			Vector2f to = new Vector2f(m.getLocation().x - dir.x * 80f, m.getLocation().y - dir.y * 80f);
			BeamRenderer2.drawBeam(e.getValue(), dir, Color.white, SPARK, m.getLocation(), to, 10f, 1f, 1f);
		}
		for (Map.Entry<Weapon, BeamRenderer.BeamState> e : beams.entrySet()) {
			Weapon w = e.getKey();
			if (!w.isBeamFiring()) continue;
			// drawBeam tints its wide pass with the first colour and its narrow middle with the second
			BeamRenderer.drawBeam(e.getValue(), w.getSpec().getBeamFringeColor(), w.getSpec().getBeamCoreColor(), false, 1, 1,
					w.getLocation(), w.getBeamEnd(), w.getSpec().getBeamWidth(), 0.5f, 1f, 1f);
		}
		debris.render(0, 0);
		for (Glow g : glows) {
			g.renderer.render(g.point.x, g.point.y, 1f - g.age / GLOW_TIME, false);
		}
		effects.renderParticles(20f);
	}
}
