/*
 * Most CombatEntity queries get fixed answers here: hitpoints of 1 out of 1, no shield, no bounds,
 * no source and no AI, and the entity is never expired or a ghost. Commands queue through
 * giveCommand, and advance consumes them before it moves location and facing by velocity times
 * amount. The getters hand out the live location and velocity vectors, so callers change the
 * entity's state directly.
 */
package com.fs.starfarer.combat.entities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.base.BoundsAPI;
import com.fs.starfarer.combat.base.CombatEntity;
import com.fs.starfarer.combat.collision.ImpactClass;
import com.fs.starfarer.combat.systems.ShieldAPI;
import com.fs.starfarer.combat.entities.ship.EngineController;
import com.fs.starfarer.prototype.Utils;

/**
 * State and motion shared by the engine's entities. An entity with engines flies by the
 * commands given to it since its last advance; one without drifts.
 */
public abstract class BaseCombatEntity implements CombatEntity {

	protected Vector2f location = new Vector2f();
	protected Vector2f velocity = new Vector2f();
	protected float facing;
	protected float angularVelocity;
	protected float mass;
	protected float collisionRadius;
	protected int owner;
	protected boolean removed;
	protected CollisionClass collisionClass;
	protected ImpactClass impactClass = ImpactClass.SOLID;
	protected EngineController engineController;
	/**
	 * This list is cleared at every advance, even for an entity without engines, so commands given
	 * to a drifting entity have no effect.
	 */
	protected List<Ship.Command> commands = new ArrayList<Ship.Command>();
	/**
	 * The map is created on first use; a LinkedHashMap keeps the keys in insertion order.
	 */
	private Map<String, Object> customData;

	public Vector2f getLocation() {
		return location;
	}

	public Vector2f getVelocity() {
		return velocity;
	}

	public float getFacing() {
		return facing;
	}

	public void setFacing(float facing) {
		this.facing = facing;
	}

	public float getAngularVelocity() {
		return angularVelocity;
	}

	public void setAngularVelocity(float angularVelocity) {
		this.angularVelocity = angularVelocity;
	}

	public float getMass() {
		return mass;
	}

	public void setMass(float mass) {
		this.mass = mass;
	}

	public float getCollisionRadius() {
		return collisionRadius;
	}

	public void setCollisionRadius(float collisionRadius) {
		this.collisionRadius = collisionRadius;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public boolean wasRemoved() {
		return removed;
	}

	public void setWasRemoved(boolean removed) {
		this.removed = removed;
	}

	public CollisionClass getCollisionClass() {
		return collisionClass;
	}

	public void setCollisionClass(CollisionClass collisionClass) {
		this.collisionClass = collisionClass;
	}

	public ImpactClass getImpactClass() {
		return impactClass;
	}

	public void setImpactClass(ImpactClass impactClass) {
		this.impactClass = impactClass;
	}

	public void setCustomData(String key, Object data) {
		getCustomData().put(key, data);
	}

	public void removeCustomData(String key) {
		getCustomData().remove(key);
	}

	public Map<String, Object> getCustomData() {
		if (customData == null) customData = new LinkedHashMap<String, Object>();
		return customData;
	}

	public float getHitpoints() {
		return 1f;
	}

	public float getMaxHitpoints() {
		return 1f;
	}

	/**
	 * Built from the two overridable getters. With the values here it is 1 / 1 = 1.
	 */
	public float getHullLevel() {
		return getHitpoints() / getMaxHitpoints();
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

	public CombatEntity getSource() {
		return null;
	}

	public boolean canCauseInsideBoundsCollision() {
		return true;
	}

	public void beforeCollidingWith(CombatEntity other) {
	}

	public void afterCollidingWith(CombatEntity other, float impact) {
	}

	public BoundsAPI getExactBounds() {
		return null;
	}

	public Object getAI() {
		return null;
	}

	/** Queues a control input; it acts at the next advance. */
	public void giveCommand(Ship.Command command) {
		commands.add(command);
	}

	/** The engines, or null for an entity that only drifts. */
	public EngineController getEngineController() {
		return engineController;
	}

	public float getMaxSpeed() {
		return engineController == null ? 0f : engineController.getEffectiveMaxSpeed();
	}

	public float getAcceleration() {
		return engineController == null ? 0f : engineController.getEffectiveAcceleration();
	}

	public float getMaxTurnRate() {
		return engineController == null ? 0f : engineController.getMaxTurnRate();
	}

	/**
	 * Applies the queued commands, then moves. Thrust never raises the speed past the max speed (a
	 * faster entity, pushed by a collision, slows by its deceleration instead), and turning never
	 * past the max turn rate; with no turn command the turn slows to a stop.
	 */
	public void advance(float amount) {
		EngineController e = engineController;
		if (e != null) {
			// The speed and turn rate from before the commands set the limits checked after them.
			float oldSpeed = velocity.length();
			float oldTurn = Math.abs(angularVelocity);
			boolean turning = false;
			// Each rate is turned into this frame's change. For example, an acceleration of 100 at
			// amount 0.02 adds 2. A turn command uses the turn deceleration both to speed up the
			// turn and to slow it down.
			float accel = e.getEffectiveAcceleration() * amount;
			float decel = e.getEffectiveDeceleration() * amount;
			float turnAccel = e.getTurnDeceleration() * amount;
			// Commands apply in the order given, and duplicates stack: two ACCELERATE commands add
			// twice the thrust before the cap.
			for (Ship.Command command : commands) {
				switch (command.getType()) {
				case TURN_LEFT:
					angularVelocity += turnAccel;
					turning = true;
					break;
				case TURN_RIGHT:
					angularVelocity -= turnAccel;
					turning = true;
					break;
				case ACCELERATE:
					thrust(facing, accel);
					break;
				case ACCELERATE_BACKWARDS:
					thrust(facing + 180f, decel);
					break;
				case STRAFE_LEFT:
					thrust(facing + 90f, e.getEffectiveStrafeAcceleration() * amount);
					break;
				case STRAFE_RIGHT:
					thrust(facing - 90f, e.getEffectiveStrafeAcceleration() * amount);
					break;
				case DECELERATE:
					float speed = velocity.length();
					// Shrinks the speed by decel without reversing the direction. At a speed of 1
					// and a decel of 3 the velocity becomes zero.
					if (speed > 0) velocity.scale(Math.max(0f, speed - decel) / speed);
					break;
				default:
					break;
				}
			}
			// Speed above the max can only fall by decel each frame. For example, with a max of
			// 200, an old speed of 300 and a decel of 5, the limit is 295. Scaling changes only
			// the magnitude, not the direction.
			float speedLimit = Math.max(e.getEffectiveMaxSpeed(), oldSpeed - decel);
			float speed = velocity.length();
			if (speed > speedLimit) velocity.scale(speedLimit / speed);
			if (turning) {
				float turnLimit = Math.max(e.getMaxTurnRate(), oldTurn - turnAccel);
				angularVelocity = Math.max(-turnLimit, Math.min(turnLimit, angularVelocity));
			} else {
				// With no turn command, the turn rate drops by turnAccel toward zero and never
				// flips sign. For example, 10 degrees per second with a turnAccel of 4 goes to 6,
				// then 2, then 0.
				float turn = Math.max(0f, Math.abs(angularVelocity) - turnAccel);
				angularVelocity = Math.signum(angularVelocity) * turn;
			}
		}
		commands.clear();
		// Movement uses the velocity after the limits, so this frame's commands already count.
		location.x += velocity.x * amount;
		location.y += velocity.y * amount;
		facing = Utils.normalizeAngle(facing + angularVelocity * amount);
	}

	private void thrust(float angle, float dv) {
		// The angle is in degrees, as facing is, and the push is added to the current velocity.
		Vector2f u = Utils.getUnitVector(angle);
		velocity.x += u.x * dv;
		velocity.y += u.y * dv;
	}
}
