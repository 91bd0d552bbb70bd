/*
 * Resolves contacts between combat entities reported through CombatCollisionPlugin.
 * handleCollision stores each touching pair in a map. On the report that creates a pair it applies
 * an impulse, damage, hooks and effects, and on every report it pushes the bodies apart. advance
 * drops pairs that were not reported since the previous advance or that have built up 0.25 seconds
 * of contact, so a later report starts a fresh pair and repeats the impact. Static helpers compute
 * impulses from masses, radius-based moments of inertia and contact-point velocities, sending ship
 * modules that have a parent station to the station's motion, and the collide* entry points reuse
 * that impulse outside the pair map.
 */
package com.fs.starfarer.combat.collision.super_;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.combat.base.BoundsAPI;
import com.fs.starfarer.combat.collision.CombatCollisionPlugin;
import com.fs.starfarer.combat.base.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.collision.ImpactClass;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.DamageableEntity;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.effects.CollisionEffects;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.systems.ShieldAPI;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class CollisionManager implements CombatCollisionPlugin {

	/**
	 * Change in separation speed per second. At a timestep of 1/60 it gives 900 / 60 = 15 units
	 * per second, which separate splits between the two bodies by mass.
	 */
	private static final float SEPARATION_ACCELERATION = 30f * 30f; // multiplied by the timestep to get the separation speed change
	/**
	 * At a contact speed of 100 and a combined mass of 1000 this yields 100 damage before the
	 * split between the two sides.
	 */
	private static final float IMPULSE_SCALE = 0.001f; // multiply mass/speed impulse by this to get damage
	/**
	 * separate leaves a pair alone once the gap between them already grows faster than this.
	 */
	private static final float MAX_SEPARATION_SPEED = 50f;

	/**
	 * Serves as both key and value of the pairs map. Equality compares entities by identity in
	 * either order, so (a, b) and (b, a) reach the same stored pair and its accumulated state.
	 */
	private static class CollisionPair {
		public CombatEntity first;
		public CombatEntity second;
		/**
		 * Sum of the timesteps of every report for this pair; at 0.25 or more, advance drops the
		 * pair.
		 */
		public float accumulatedTime = 0f;
		/**
		 * True only during the report that created the pair, because getOrCreatePair rewrites it
		 * on every lookup.
		 */
		public boolean isNew = true;
		/**
		 * Set on each report and cleared by advance; a pair still false at the next advance has
		 * stopped touching and is removed.
		 */
		public boolean touched = false;
		/**
		 * Latest contact point, which applyPendingMotion uses to reapply the impulse.
		 */
		public Vector2f contactPoint = null;
		public CollisionPair(CombatEntity first, CombatEntity second) {
			this.first = first;
			this.second = second;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// order-independent, so that a swapped pair hashes the same as the original
			result = prime * result + ((first == null) ? 0 : first.hashCode()) + ((second == null) ? 0 : second.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			CollisionPair other = (CollisionPair) obj;
			if (first == other.first && second == other.second) return true;
			if (first == other.second && second == other.first) return true;
			return false;
		}
	}
	
	private Set<CombatEntity> touchedEntities = new HashSet<CombatEntity>();
	
	/**
	 * Maps each pair to its stored instance, so a newly built lookup key retrieves the instance
	 * that carries accumulatedTime and touched.
	 */
	private Map<CollisionPair, CollisionPair> pairs = new HashMap();
	
	/**
	 * Prunes pairs first and then clears touched on the survivors, so only pairs reported again
	 * before the next advance stay. Removals are collected first so the map is not changed while
	 * its key set is iterated. A pair that is both untouched and timed out is listed twice, and
	 * the second remove finds nothing.
	 */
	public void advance(float amount) {
		touchedEntities.clear();
		List<CollisionPair> remove = new ArrayList();
		for (CollisionPair pair: pairs.keySet()) {
			if (!pair.touched) {
				remove.add(pair);
			}
			// A pair still touching is dropped after 0.25 seconds, so its next report counts as
			// new and a lasting contact repeats impulse and damage; at a timestep of 1/60 that is
			// about every 15 reports.
			if (pair.accumulatedTime >= 0.25f) {
				remove.add(pair);
			}
		}
		for (CollisionPair pair : remove) {
			pairs.remove(pair);
		}
		for (Iterator<CollisionPair> iter = pairs.keySet().iterator(); iter.hasNext();) {
			iter.next().touched = false;
		}
	}

	/**
	 * Objects that are not CombatEntity are ignored. Impulse, damage, hooks and effects run only
	 * on the report that creates the pair; every report marks ships as nudged and calls separate.
	 */
	public void handleCollision(Object object1, Object object2, Vector2f contactPoint, boolean approaching1, boolean approaching2, float timestep) {
		if (!(object1 instanceof CombatEntity) || !(object2 instanceof CombatEntity)) return;
		CombatEntity first = (CombatEntity) object1;
		CombatEntity second = (CombatEntity) object2;
		
		CollisionPair pair = getOrCreatePair(first, second, timestep);
		pair.contactPoint = contactPoint;
		if (pair.isNew) {
			float mf = getEffectiveMass(first);
			float ms = getEffectiveMass(second);
			// mm + mx below is simply mf + ms.
			float mm = Math.min(mf, ms);
			float mx = Math.max(mf, ms);
			
			first.beforeCollidingWith(second);
			second.beforeCollidingWith(first);
			// The returned value is the contact speed measured before the impulse changed any
			// velocity, capped at 600.
			float vImpF = applyImpulse(first, second, contactPoint);
			// Example: contact speed 100 with mf 200 and ms 800 gives 100 * 1000 * 0.001 = 100.
			// First then takes 100 * 0.8 = 80 and second takes 20, so each side takes speed *
			// other mass / 1000.
			float mImfF = vImpF * (mm + mx) * IMPULSE_SCALE;
			float dmgF = mImfF;
			float dmgS = mImfF;
			
			// each side takes the share of damage proportional to the other side's mass
			dmgF *= ms / (mf + ms);
			dmgS *= mf / (mf + ms);
			
			boolean firstIsRing = ((first instanceof Asteroid) && ((Asteroid)first).isFromRing());
			boolean secondIsRing = ((second instanceof Asteroid) && ((Asteroid)second).isFromRing());
			// Contacts that involve a missile still go through applyDamage and the hooks, but with
			// zero damage.
			if (first instanceof Missile || second instanceof Missile) {
				dmgF *= 0f;
				dmgS *= 0f;
			}
			
			// A ring asteroid deals no collision damage to the body it hits, though it can still
			// take damage itself.
			if (!secondIsRing) applyCollisionDamage(first, dmgF, contactPoint, approaching1, timestep, second, approaching2);
			if (!firstIsRing) applyCollisionDamage(second, dmgS, contactPoint, approaching2, timestep, first, approaching1);
	
			first.afterCollidingWith(second, mImfF);
			second.afterCollidingWith(first, mImfF);
			
			// Effects get the unsplit mImfF, and an approach flag that is true if either side was
			// approaching.
			CollisionEffects.playCollisionEffects(mImfF, contactPoint, object1, object2, approaching1 || approaching2);
		}
		
		if (first instanceof Ship) ((Ship)first).setWasNudged(true);
		if (second instanceof Ship) ((Ship)second).setWasNudged(true);
		
		// Runs on every report, so bodies that stay overlapping keep being pushed apart each step.
		separate(first, second, timestep);
	}
	
	/**
	 * Only DamageableEntity targets take damage. The type is ENERGY when the other body was
	 * approaching and KINETIC otherwise.
	 */
	private void applyCollisionDamage(CombatEntity entity, float dmg, Vector2f contactPoint, boolean approaching, float timestep, 
									  CombatEntity damageSource, boolean sourceApproaching) {
		if (entity instanceof DamageableEntity) {
			((DamageableEntity)entity).applyDamage(contactPoint, new DamageInfo(dmg, false, 
					sourceApproaching ? DamageType.ENERGY : DamageType.KINETIC), approaching, timestep, damageSource);
		}
	}
	
	/**
	 * True for any stored pair, including one last reported before the most recent advance, since
	 * advance removes only pairs that went a whole interval without a report.
	 */
	public boolean hasContactWith(CombatEntity first) {
		for (Iterator<CollisionPair> iter = pairs.keySet().iterator(); iter.hasNext();) {
			CollisionPair pair = iter.next();
			if (pair.first == first || pair.second == first) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds a throwaway key to look up the stored pair. An existing pair keeps its
	 * accumulatedTime and a new one starts from zero; either way the timestep is added and touched
	 * is set.
	 */
	private CollisionPair getOrCreatePair(CombatEntity first, CombatEntity second, float timestep) {
		boolean isNew = false;
		CollisionPair pair = new CollisionPair(first, second);
		if (pairs.containsKey(pair)) {
			pair = pairs.get(pair);
		} else {
			isNew = true;
			pairs.put(pair, pair);
		}
		pair.touched = true;
		pair.accumulatedTime += timestep;
		pair.isNew = isNew;
		return pair;
	}
	
	/**
	 * Pushes the bodies apart along the line from first's center to second's, splitting
	 * SEPARATION_ACCELERATION * timestep so the lighter body moves more. Example: masses 100 and
	 * 300 at 1/60 give 15, so first is pushed back by 15 * 0.75 = 11.25 and second forward by
	 * 3.75.
	 */
	public static void separate(CombatEntity first, CombatEntity second, float timestep) {
		float separationSpeed = getSeparationSpeed(first, second, timestep);
		// getSeparationSpeed returns how fast the gap is growing, never below zero; bodies already
		// parting faster than 50 units per second get no extra push.
		if (separationSpeed > MAX_SEPARATION_SPEED) return;
		
		float mf = getEffectiveMass(first);
		float ms = getEffectiveMass(second);
		
		Vector2f dir = Vector2f.sub(getEffectiveLocation(second), getEffectiveLocation(first), new Vector2f());
		Utils.normalise(dir);
		
		float fRatio = ms / (mf + ms);
		float sRatio = mf / (mf + ms);
		
		float sep = SEPARATION_ACCELERATION * timestep;
		
		Vector2f vf = getEffectiveVelocity(first);
		Vector2f vs = getEffectiveVelocity(second);

		vf.x -= dir.x * fRatio * sep; 
		vf.y -= dir.y * fRatio * sep;
		vs.x += dir.x * sRatio * sep;
		vs.y += dir.y * sRatio * sep;
	}
	
	
	/**
	 * Predicts both positions one timestep ahead on copies of the locations. Returns the growth in
	 * distance per second, clamped at zero when the bodies are closing.
	 */
	private static float getSeparationSpeed(CombatEntity first, CombatEntity second, float timestep) {
		Vector2f fVel = getEffectiveVelocity(first);
		Vector2f sVel = getEffectiveVelocity(second);
		
		Vector2f fLoc = new Vector2f(getEffectiveLocation(first));
		Vector2f sLoc = new Vector2f(getEffectiveLocation(second));
		
		float origDist = Utils.distance(fLoc, sLoc);
		
		fLoc.x += fVel.x * timestep;
		fLoc.y += fVel.y * timestep;
		sLoc.x += sVel.x * timestep;
		sLoc.y += sVel.y * timestep;
		
		return Math.max(0f, ((Utils.distance(fLoc, sLoc) - origDist) / timestep));
	}

	
	/**
	 * For each stored pair that involves source and has a contact point, reapplies the impulse and
	 * then moves the other body by its velocity and angular velocity over timestep. source itself
	 * is not moved here.
	 */
	public void applyPendingMotion(CombatEntity source, float timestep) {
		for (Iterator<CollisionPair> iter = pairs.keySet().iterator(); iter.hasNext();) {
			CollisionPair pair = iter.next();
			if (pair.first != source && pair.second != source) continue;
			
			if (pair.contactPoint != null) {
				applyImpulse(pair.first, pair.second, pair.contactPoint);
				
				CombatEntity entity = pair.first;
				if (source == pair.first) entity = pair.second;
				
				Vector2f velocity = getEffectiveVelocity(entity);
				float speed = velocity.length();
				// Caps the other body's speed at 2000 * 0.3 = 600 before moving it; a speed of 900
				// is scaled by 600 / 900 to exactly 600.
				if (speed >= 2000f * 0.3f) {
					float mult = (2000f * 0.3f) / speed;
					velocity.scale(mult);
				}
				
				Vector2f loc = getEffectiveLocation(entity);
				loc.x += velocity.x * timestep;
				loc.y += velocity.y * timestep;
				float aVel = getEffectiveAngularVelocity(entity);
				float newFacing = getEffectiveFacing(entity) + aVel * timestep;
				setFacingOf(entity, newFacing);
			}
		}
	}
	


	/**
	 * A ship module with both a station slot and a parent station forwards to the parent, so the
	 * assembly rotates as one; the getters and setters below use the same test.
	 */
	public static void setAngularVelocityOf(CombatEntity entity, float angularVelocity) {
		if (entity instanceof Ship) {
			Ship ship = (Ship) entity;
			if (ship.getStationSlot() != null && ship.getParentStation() != null) {
				ship.getParentStation().setAngularVelocity(angularVelocity);
				return;
			}
		}
		entity.setAngularVelocity(angularVelocity);
	}
	public static void setFacingOf(CombatEntity entity, float angle) {
		if (entity instanceof Ship) {
			Ship ship = (Ship) entity;
			if (ship.getStationSlot() != null && ship.getParentStation() != null) {
				ship.getParentStation().setFacing(angle);
				return;
			}
		}
		entity.setFacing(angle);
	}
	/**
	 * Ships report mass including modules, and a module reports its parent's total, so a module
	 * collides with the weight of the whole assembly.
	 */
	public static float getEffectiveMass(CombatEntity entity) {
		if (entity instanceof Ship) {
			Ship ship = (Ship) entity;
			if (ship.getStationSlot() != null && ship.getParentStation() != null) {
				return ship.getParentStation().getMassWithModules();
			}
			return ship.getMassWithModules();
		}
		return entity.getMass();
	}
	public static float getEffectiveAngularVelocity(CombatEntity entity) {
		if (entity instanceof Ship) {
			Ship ship = (Ship) entity;
			if (ship.getStationSlot() != null && ship.getParentStation() != null) {
				return ship.getParentStation().getAngularVelocity();
			}
		}
		return entity.getAngularVelocity();
	}
	public static float getEffectiveFacing(CombatEntity entity) {
		if (entity instanceof Ship) {
			Ship ship = (Ship) entity;
			if (ship.getStationSlot() != null && ship.getParentStation() != null) {
				return ship.getParentStation().getFacing();
			}
		}
		return entity.getFacing();
	}
	public static Vector2f getEffectiveVelocity(CombatEntity entity) {
		if (entity instanceof Ship) {
			Ship ship = (Ship) entity;
			if (ship.getStationSlot() != null && ship.getParentStation() != null) {
				return ship.getParentStation().getVelocity();
			}
		}
		return entity.getVelocity();
	}
	public static Vector2f getEffectiveLocation(CombatEntity entity) {
		if (entity instanceof Ship) {
			Ship ship = (Ship) entity;
			if (ship.getStationSlot() != null && ship.getParentStation() != null) {
				return ship.getParentStation().getLocation();
			}
		}
		return entity.getLocation();
	}
	/**
	 * For a module, the radius reaches from the parent's center to the module's far edge, but
	 * never less than the parent's own radius. Example: a module 100 units out with radius 40 and
	 * a parent radius of 120 gives max(140, 120) = 140.
	 */
	public static float getEffectiveRadius(CombatEntity entity) {
		if (entity instanceof Ship) {
			Ship ship = (Ship) entity;
			if (ship.getStationSlot() != null && ship.getParentStation() != null) {
				return Math.max(Utils.distance(ship.getParentStation().getLocation(), entity.getLocation()) +
						entity.getCollisionRadius(), ship.getParentStation().getCollisionRadius());
			}
		}
		return entity.getCollisionRadius();
	}
	
	
	/**
	 * Applies one impulse along the relative contact velocity (first minus second, rotation
	 * included), changing linear and angular velocities, and returns that speed capped at 600.
	 * Returns 0 and changes nothing when either moment of inertia or mass is zero or negative.
	 */
	public static float applyImpulse(CombatEntity first, CombatEntity second, Vector2f point) {
				
		Vector2f dir = getRelativeContactVelocity(first, second, point);
		Vector2f dirNorm = new Vector2f(dir);
		Utils.normalise(dirNorm);
		
		float fRM = getMomentOfInertia(first);
		float sRM = getMomentOfInertia(second);

		if (fRM <= 0 || sRM <= 0) return 0f;
		
		Vector2f fPLoc = Vector2f.sub(point, getEffectiveLocation(first), new Vector2f());
		Vector2f sPLoc = Vector2f.sub(point, getEffectiveLocation(second), new Vector2f());
		
		float fMass = getEffectiveMass(first);
		float sMass = getEffectiveMass(second);
		
		if (fMass <= 0 || sMass <= 0) return 0f;
		
		float ftorque = getCrossMagnitude(fPLoc, dirNorm) / fRM;
		float storque = getCrossMagnitude(sPLoc, dirNorm) / sRM;
		
		// Gives up when neither lever arm produces torque and dirNorm did not come out near unit
		// length.
		if (ftorque <= 0 && storque <= 0 &&
				dirNorm.lengthSquared() <= 0.1f) {
			return 0;
		}
		
		
		float restitutionCoefficient = 1f;
		
		// ftorque * fRM * ftorque equals cross squared over inertia, the rotational share of the
		// effective mass. Example with no torque, masses 100 and 100 and relative speed 10:
		// impulse = 10 / 0.02 = 500. First then loses 5 and second gains 5 along dirNorm, which
		// cancels the relative contact velocity.
		float impulse = restitutionCoefficient * Vector2f.dot(dir, dirNorm) /
			((1f / fMass + 1f / sMass) * Vector2f.dot(dirNorm, dirNorm) + 
			ftorque * fRM * ftorque +
			storque * sRM * storque);
    
			
			
		Vector2f vF = getEffectiveVelocity(first);
		Vector2f vS = getEffectiveVelocity(second);
		
		vF.x -= (impulse/fMass) * dirNorm.x;
		vF.y -= (impulse/fMass) * dirNorm.y;
		vS.x += (impulse/sMass) * dirNorm.x;
		vS.y += (impulse/sMass) * dirNorm.y;
		
		// Angular velocities are kept in degrees per second and converted to radians for the
		// impulse, then back again.
		float aVF = (float)Math.toRadians(getEffectiveAngularVelocity(first));
		float aVS = (float)Math.toRadians(getEffectiveAngularVelocity(second));
		
		aVF -= impulse * ftorque;
		aVS += impulse * storque;

		
		setAngularVelocityOf(first, (float)Math.toDegrees(aVF));
		setAngularVelocityOf(second, (float)Math.toDegrees(aVS));
		
		// dir was computed before the velocities changed, so the result is the speed before the
		// impulse.
		float result = dir.length();
		float maxContactSpeed = 600f;
		result = Math.min(result, maxContactSpeed);
		return result;
	}
	


	/**
	 * Uses the effective radius, so a module's inertia reflects the whole assembly. Example: mass
	 * 100 and radius 20 give 100 * 400 / 4 = 10000.
	 */
	private static float getMomentOfInertia(CombatEntity entity) {
		float rad = getEffectiveRadius(entity);
		return getEffectiveMass(entity) * rad * rad / 4f;
	}
	
	/**
	 * Signed product of the two lengths and the sine of the angle from a to b, with the
	 * Utils.angleOf results treated as degrees; swapping a and b flips the sign.
	 */
	private static float getCrossMagnitude(Vector2f a, Vector2f b) {
		float angleA = Utils.angleOf(a);
		float angleB = Utils.angleOf(b);
		
		float diff = angleB - angleA;
		return a.length() * b.length() * (float) Math.sin(Math.toRadians(diff));
	}
	/**
	 * Velocity of first at point minus that of second, where each is the center velocity plus the
	 * tangential velocity from rotation.
	 */
	private static Vector2f getRelativeContactVelocity(CombatEntity first, CombatEntity second, Vector2f point) {
		Vector2f fullVel = Vector2f.sub(getEffectiveVelocity(first), getEffectiveVelocity(second), new Vector2f());
		Vector2f.add(fullVel, getPointVelocity(first, point), fullVel);
		Vector2f.sub(fullVel, getPointVelocity(second, point), fullVel);
		return fullVel;
	}
	/**
	 * Tangential speed is the distance from the center times the angular velocity in radians, then
	 * scaled by 1.5. Example: a point 100 units out at 45 degrees per second gives about 78.5,
	 * then about 117.8.
	 */
	private static Vector2f getPointVelocity(CombatEntity entity, Vector2f point) {
		Vector2f dir = Vector2f.sub(point, getEffectiveLocation(entity), new Vector2f());
		float magnitude = dir.length();
		Utils.normalise(dir);
		float angVel = getEffectiveAngularVelocity(entity);
		magnitude *= (float) Math.toRadians(angVel);
		// tangential velocity, perpendicular to the direction from the center
		Vector2f perp = new Vector2f(-dir.y, dir.x);
		perp.scale(magnitude);
		
		perp.scale(1.5f);
		
		return perp;
	}

	/**
	 * Minimal CombatEntity that lets the collide* helpers push a point mass into an entity. It
	 * moves with the given velocity, never rotates, has a fixed collision radius of 20 so its
	 * moment of inertia is mass * 100, and ignores most setters.
	 */
	private static class ProbeEntity implements CombatEntity {
		
		private Vector2f location;
		private float mass;
		private Vector2f velocity;
		
		public ProbeEntity(Vector2f location, Vector2f velocity, float mass) {
			super();
			this.location = location;
			this.mass = mass;
			this.velocity = velocity;
		}

		public Vector2f getVelocity() {
			return velocity;
		}

		public Vector2f getLocation() {
			return location;
		}

		public float getMass() {
			return mass;
		}

		public float getAngularVelocity() {
			return 0;
		}

		public float getHitpoints() {
			return 1;
		}

		public float getFacing() {
			return 0;
		}
		public void setFacing(float facing) {}
		public void setAngularVelocity(float avelocity) {}
		public void setMass(float mass) {
			this.mass = mass;
		}

		public void setCollisionRadius(float collisionRadius) {
		}

		
		public void setWasRemoved(boolean removed) {
		}

		public boolean wasRemoved() {
			return false;
		}

		public int getOwner() {
			return 0;
		}

		
		public void setOwner(int owner) {
		}

		/**
		 * Created on the first write and dropped again when emptied. getCustomData returns a new
		 * empty map when none exists, so writes into that map are not kept.
		 */
		private Map<String, Object> customData = null;
		public void setCustomData(String key, Object data) {
			if (customData == null) {
				customData = new LinkedHashMap<String, Object>();
			}
			customData.put(key, data);
		}
		public void removeCustomData(String key) {
			if (customData != null) {
				customData.remove(key);
				if (customData.isEmpty()) {
					customData = null;
				}
			}
		}
		public Map<String, Object> getCustomData() {
			if (customData == null) return new LinkedHashMap<String, Object>();
			return customData;
		}

		public boolean isExpired() {
			return false;
		}

		public ShieldAPI getShield() {
			return null;
		}

		public boolean isGhost() {
			return false;
		}

		public float getMaxHitpoints() {
			return 1;
		}

		public CollisionClass getCollisionClass() {
			return null;
		}

		public float getCollisionRadius() {
			return 20f;
		}

		public void setCollisionClass(CollisionClass collisionClass) {
		}

		public CombatEntity getSource() {
			return null;
		}

		public boolean canCauseInsideBoundsCollision() {
			return true;
		}

		public void afterCollidingWith(CombatEntity thatEntity, float vImpact) {
		}

		public void beforeCollidingWith(CombatEntity thatEntity) {
		}

		public float getHullLevel() {
			return 0;
		}

		public BoundsAPI getExactBounds() {
			return null;
		}

		public void setImpactClass(ImpactClass impactClass) {
		}

		public ImpactClass getImpactClass() {
			return null;
		}

		public Object getAI() {
			return null;
		}
		
	}
	
	/**
	 * The projectile is the first body, so it takes the opposite share of the impulse to the
	 * entity.
	 */
	public static float collideProjectile(BallisticProjectile proj, CombatEntity entity, Vector2f point) {
		return collideInternal(proj, entity, point, false);
	}
	/**
	 * The probe starts at start and moves at 50 units per second toward point, with the given mass.
	 */
	public static float collideSegment(Vector2f start, float mass, CombatEntity entity, Vector2f point) {
		// The probe gets a copy of start; only the direction from start to point is kept, at a
		// fixed speed of 50.
		Vector2f velocity = Vector2f.sub(point, start, new Vector2f());
		Utils.normalise(velocity);
		velocity.scale(50f);
		return collideInternal(new ProbeEntity(new Vector2f(start), velocity, mass), entity, point, false);
	}
	/**
	 * Places the probe one unit behind point, against probeVelocity, and gives it a copy of
	 * probeVelocity at full speed; the local named velocity holds that location.
	 */
	public static float collidePoint(Vector2f probeVelocity, float mass, CombatEntity entity, Vector2f point) {
		Vector2f velocity = Utils.normalise(new Vector2f(probeVelocity));
		velocity = Vector2f.sub(point, velocity, new Vector2f());
		
		return collideInternal(new ProbeEntity(velocity, new Vector2f(probeVelocity), mass), entity, point, false);
	}
	/**
	 * The probe sits one unit from point on the side opposite b's motion and moves at 50 units per
	 * second along that same opposite direction; forceImpulse is true so the impulse is applied
	 * whatever the continuous collision setting.
	 */
	public static float collideDirected(float mass, CombatEntity entity, Vector2f point) {
		Vector2f velocity = Utils.normalise(new Vector2f(getEffectiveVelocity(entity)));
		velocity.negate();
		Vector2f start = Vector2f.add(point, velocity, new Vector2f());
		velocity.scale(50f);
		return collideInternal(new ProbeEntity(start, new Vector2f(velocity), mass), entity, point, true);
	}
	/**
	 * Applies the impulse with a as the first body. If b's speed grew, the whole earlier vector is
	 * restored, direction included; a keeps whatever the impulse gave it.
	 */
	private static float collideInternal(CombatEntity a, CombatEntity b, Vector2f point, boolean forceImpulse) {
		// Without continuous collision, unforced contacts report only the relative contact speed and
		// leave both bodies' motion unchanged.
		if (!forceImpulse && !StarfarerSettings.isContinuousCollisionEnabled()) return getRelativeContactVelocity(a, b, point).length();
		// Copied so the velocity from before the impulse survives the changes applyImpulse makes.
		Vector2f bVel = new Vector2f(getEffectiveVelocity(b));
		// This path returns a speed capped at 600, while the early return above is not capped.
		float result = applyImpulse(a, b, point);
		// the impulse may slow b down but never speed it up
		Vector2f bVel2 = getEffectiveVelocity(b);
		if (bVel2.length() > bVel.length()) {
			bVel2.set(bVel);
		}
		return result;
	}
}
