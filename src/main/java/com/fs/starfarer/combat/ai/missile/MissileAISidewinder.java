/*
 * Steers a missile by reacting to how fast the signed angle between its velocity and the target
 * changes, rather than by aiming at a lead point. On each frame advance searches again whenever
 * isTargetValid fails. seekTarget then issues at most one turn command and always accelerates. The
 * search order lists fighters before ships when the launching ship is a frigate, and ships first
 * otherwise. PROJECTILE_NO_FF entities are also considered.
 */
package com.fs.starfarer.combat.ai.missile;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.base.CombatEntity;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.ShipAIUtils;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class MissileAISidewinder implements AI, GuidedMissileAI {

    private Missile missile;
    private Vector2f targetPoint;
    private float launchAngle;

    private CombatEntity target;

    private float timeSpent = 0f;
    private float timeAlotted = 0f;
    private boolean noTargets = false;
    /**
     * Signed angle from the previous frame; it starts at 0, so the first rate is diff divided by
     * amount.
     */
    private float prevAngleDiff = 0;

    /**
     * Without a point or initial target, the first advance searches for the nearest collidable
     * around the missile.
     */
    public MissileAISidewinder(Missile missile) {
        this.missile = missile;
    }

    public MissileAISidewinder(Missile missile, Vector2f targetPoint) {
        this.missile = missile;
        this.targetPoint = targetPoint;

        target = missile.getSource().getShipTarget();
    }


    public void advance(float amount) {
        if (missile.isFizzling()) {
            return;
        }

        // Without a valid target the missile searches again each frame, so it picks up an enemy
        // that appears later or replaces one that was destroyed.
        if (!isTargetValid()) {
            findTarget();
        }

        if (target != null) {
            seekTarget(amount);
        }
    }

    private void seekTarget(float amount) {
        float velocityAngle = Utils.getVectorAngle(missile.getVelocity());
        // The unsigned angle times the turn direction gives a signed angle between the velocity
        // heading and the target.
        float diff = Utils.getAngleDiffToPoint(velocityAngle,
                                  missile.getLocation(), target.getLocation()) * Utils.getTurnDirectionToPoint(velocityAngle, missile.getLocation(), target.getLocation());

        // turn against the rate at which the signed angle to the target changes
        float change = (diff - prevAngleDiff) / amount;
        prevAngleDiff = diff;

        // The rate is in degrees per second with a ±2 dead band. Example: diff rising from 10 to
        // 10.1 over 0.02 s gives 5, so TURN_LEFT is issued.
        if (change > 2) {
            missile.giveCommand(new Ship.Command(Ship.CommandType.TURN_LEFT, null));
        } else if (change < -2) {
            missile.giveCommand(new Ship.Command(Ship.CommandType.TURN_RIGHT, null));
        }

        missile.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
    }

    private void findTarget() {
        if (!isTargetValid()) {
            if (targetPoint != null) {
                if (missile.getSource().isFrigate()) {
                    target = ShipAIUtils.findNearestHostileEntity(targetPoint,
                                                                  missile.getOwner(), CollisionClass.FIGHTER,
                                                                  CollisionClass.SHIP, CollisionClass.PROJECTILE_NO_FF);
                } else {
                    target = ShipAIUtils.findNearestHostileEntity(targetPoint,
                                                                  missile.getOwner(), CollisionClass.SHIP,
                                                                  CollisionClass.FIGHTER, CollisionClass.PROJECTILE_NO_FF);
                }
            } else {
                target = ShipAIUtils.findNearestCollidable(missile, new CollisionClass[]{CollisionClass.SHIP,
                            CollisionClass.FIGHTER, CollisionClass.PROJECTILE_NO_FF});
            }
        }

        // The target is nulled on failure, so advance skips steering this frame and searches again
        // next frame.
        if (!isTargetValid()) {
            noTargets = true;
            target = null;
            return;
        }
    }

    public void setTargetPoint(Vector2f targetPoint) {
        this.targetPoint = targetPoint;
    }

    public void setTarget(Ship target) {
        this.target = target;
    }


    public void setLaunchAngle(float launchAngle) {
        this.launchAngle = launchAngle;
    }

    private boolean isTargetValid() {
        if (target != null) {
            // A phased ship counts as valid at once, before the hulk, presence and owner checks.
            if (target instanceof Ship && ((Ship) target).isPhased()) {
                return true;
            }
        } else {
            return false;
        }
        List targets = CombatEngine.getInstance().getObjects().getList(CombatEntity.class);

        if (target != null && (target instanceof Ship) && ((Ship) target).isHulk()) {
            return false;
        }

        // Otherwise the target must still be in the engine's CombatEntity list and not belong to
        // the missile's side.
        if (target == null || !targets.contains(target) || target.getOwner() == missile.getOwner()) {
            return false;
        }
        return true;
    }

    public void render() {}

    public CombatEntityAPI getTarget() {
        return isTargetValid() ? target : null;
    }

    public void setTarget(CombatEntityAPI target) {
        // A value that is not a CombatEntity fails this cast with a ClassCastException.
        this.target = (CombatEntity) target;
    }
}
