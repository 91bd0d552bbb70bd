package com.fs.starfarer.combat.base;

import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.combat.collision.ImpactClass;
import com.fs.starfarer.combat.systems.ShieldAPI;

/** An entity of the combat screen: it moves, collides and can be removed from the engine. */
public interface CombatEntity extends CombatEntityAPI {
	/** The live velocity; collision code changes it in place. */
	Vector2f getVelocity();
	/** The live location; collision code changes it in place. */
	Vector2f getLocation();
	float getMass();
	void setMass(float mass);
	/** Degrees per second, counter-clockwise positive. */
	float getAngularVelocity();
	void setAngularVelocity(float angularVelocity);
	float getFacing();
	void setFacing(float facing);
	float getHitpoints();
	float getMaxHitpoints();
	/** Hitpoints over max hitpoints, 0..1. */
	float getHullLevel();
	float getCollisionRadius();
	void setCollisionRadius(float collisionRadius);
	void setWasRemoved(boolean removed);
	/** True once the entity has left the engine. */
	boolean wasRemoved();
	int getOwner();
	void setOwner(int owner);
	void setCustomData(String key, Object data);
	void removeCustomData(String key);
	Map<String, Object> getCustomData();
	/** True when the entity has run its course and the engine should drop it. */
	boolean isExpired();
	ShieldAPI getShield();
	/** A ghost is drawn but takes part in no collision. */
	boolean isGhost();
	CollisionClass getCollisionClass();
	void setCollisionClass(CollisionClass collisionClass);
	/** The entity that launched this one, or null. */
	CombatEntity getSource();
	boolean canCauseInsideBoundsCollision();
	void beforeCollidingWith(CombatEntity other);
	void afterCollidingWith(CombatEntity other, float impact);
	/** The outline in local coordinates, or null; see BoundsAPI.rotateAndTranslate. */
	BoundsAPI getExactBounds();
	void setImpactClass(ImpactClass impactClass);
	ImpactClass getImpactClass();
	Object getAI();
}
