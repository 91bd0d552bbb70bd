package com.fs.starfarer.combat.entities;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.combat.ai.Steerable;
import com.fs.starfarer.combat.base.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.ship.EngineController;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.MissileSpec;

/**
 * A missile: it flies by commands until its flight time is up, then fizzles (its engine dies) and
 * drifts for FIZZLE_TIME seconds before it is gone. It explodes on the first body it touches,
 * dealing its damage there.
 */
public class Missile extends BaseCombatEntity implements DamageableEntity, Steerable {

	public static final float FIZZLE_TIME = 2f;

	private MissileSpec spec;
	private Weapon weapon;
	private Ship source;
	private DamageInfo damage;
	private float hitpoints;
	private float flightTime;
	private boolean exploded;
	private AI ai;
	private Sprite sprite;

	public Missile(MissileSpec spec, Weapon weapon, Ship source, Vector2f location, float facing) {
		this.spec = spec;
		this.weapon = weapon;
		this.source = source;
		HullSpec hull = spec.getHullSpec();
		this.location.set(location);
		this.velocity.set(source.getVelocity());
		this.facing = facing;
		owner = source.getOwner();
		mass = hull.getMass();
		collisionRadius = hull.getCollisionRadius();
		collisionClass = CollisionClass.MISSILE_FF;
		hitpoints = hull.getArmorSpec().getHullPoints();
		engineController = new EngineController(hull.getEngineSpec());
		damage = new DamageInfo(spec.getDamage().getBaseDamage(), false, spec.getDamage().getType());
	}

	@Override
	public void advance(float amount) {
		flightTime += amount;
		if (isFizzling()) engineController.setDisabled(true);
		super.advance(amount);
	}

	/** Explodes on the other body (the engine never hands it the ship that launched it). */
	@Override
	public void afterCollidingWith(CombatEntity other, float impact) {
		if (exploded) return;
		exploded = true;
		if (other instanceof DamageableEntity) {
			((DamageableEntity) other).applyDamage(location, damage, true, 0f, this);
		}
	}

	public void applyDamage(Vector2f point, DamageInfo damage, boolean approaching, float timestep, CombatEntity source) {
		hitpoints -= damage.getDamage();
		if (hitpoints <= 0) exploded = true;
	}

	public boolean isFizzling() {
		return flightTime > spec.getFlightTime();
	}

	@Override
	public boolean isExpired() {
		return exploded || flightTime > spec.getFlightTime() + FIZZLE_TIME;
	}

	@Override
	public float getHitpoints() {
		return hitpoints;
	}

	@Override
	public float getMaxHitpoints() {
		return spec.getHullSpec().getArmorSpec().getHullPoints();
	}

	@Override
	public Ship getSource() {
		return source;
	}

	/** The weapon that launched it, or null. */
	public Weapon getWeapon() {
		return weapon;
	}

	public MissileSpec getSpec() {
		return spec;
	}

	public DamageInfo getDamage() {
		return damage;
	}

	public float getGuidanceBonus() {
		return spec.getGuidanceBonus();
	}

	/** Guided when its AI homes on a target. */
	public boolean isGuided() {
		return ai instanceof GuidedMissileAI;
	}

	/** Where its engine flame is: at the tail while the engine burns; none once it fizzles. */
	public List<Vector2f> getEngineLocations() {
		List<Vector2f> result = new ArrayList<Vector2f>();
		if (isFizzling()) return result;
		Vector2f tail = Utils.getUnitVector(facing + 180f);
		tail.scale(collisionRadius);
		result.add(Vector2f.add(tail, location, tail));
		return result;
	}

	@Override
	public AI getAI() {
		return ai;
	}

	public void setAI(AI ai) {
		this.ai = ai;
	}

	public Sprite getSprite() {
		if (sprite == null) {
			HullSpec hull = spec.getHullSpec();
			sprite = new Sprite(hull.getSpriteName());
			sprite.setSize(hull.getWidth(), hull.getHeight());
		}
		return sprite;
	}

	/** Drawn at its location; the image's nose points up. */
	public void render() {
		Sprite s = getSprite();
		s.setAngle(facing - 90f);
		s.renderAtCenter(location.x, location.y);
	}
}
