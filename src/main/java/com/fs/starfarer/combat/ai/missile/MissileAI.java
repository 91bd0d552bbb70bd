/*
 * Steers a guided missile each frame through a small stage machine: acquire a hostile target and
 * turn toward it, pursue it through a lead aim point, or coast while nothing valid can be found.
 * The constructor picks the first target from the launching ship's target, from a short-lived
 * entry shared by missiles of the same weapon burst, or from the nearest hostile around the target
 * point or the missile. advance refreshes a random course offset on its own timer and dispatches
 * on currTask. seekTarget and acquireAndPrepare both rewrite target and currTask, using
 * isTargetValid to decide. Direct aim, mine steering, nearest retargeting and a lead-speed
 * override are set through setters after construction.
 */
package com.fs.starfarer.combat.ai.missile;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.TimeoutTrackerMap;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.base.CombatEntity;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.ShipAIUtils;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import org.lwjgl.util.vector.Vector2f;

public class MissileAI implements AI, GuidedMissileAI, MissileAIPlugin {

    private Missile missile;
    private Vector2f targetPoint;
    private float launchAngle;

    private CombatEntity target;

    /**
     * Current stage; it stays null until the first advance, which starts it at
     * ACQUIRE_TARGET_AND_PREPARE.
     */
    private MissileStage currTask = null;
    /**
     * Frame time summed in advance; once it reaches timeAlotted, INITIAL_STAGE hands over to
     * acquisition.
     */
    private float timeSpent = 0f;
    private float timeAlotted = 0f;

    /**
     * Point-defense mode: the launcher's ship target is ignored, and searches near the target
     * point also include missile collision classes.
     */
    private boolean isPd = false;

    /**
     * When positive, seekTarget derives the lead speed from this instead of the missile's max
     * speed; -1 means unset.
     */
    private float projSpeedOverride = -1f;


    private boolean directAim = false;
    /**
     * This base is added on top of the braking distance computed in updateCourseOffset and
     * seekTarget.
     */
    private float zeroOffsetRange = 300f; // within this extra range the course offset is dropped

    /**
     * With this set, the missile keeps issuing TURN_RIGHT and steers its velocity rather than its
     * facing.
     */
    private boolean useMineSteering = false;

    /**
     * When set, seekTarget drops its target and searches around the missile again each time
     * retargetInterval elapses.
     */
    private boolean retargetNearest = false;
    private IntervalTracker retargetInterval = new IntervalTracker(0.1f, 0.2f);

    private IntervalTracker pcoTracker = new IntervalTracker(1f, 3f);



    /**
     * Degrees added to the pursuit heading while the target is far away; its size is 15 to 30 with
     * a random sign, and it is 0 when close or aiming directly.
     */
    private float pursueCourseOffset;
    /**
     * For MISSILE_SPREAD weapons the multiplier is drawn once per missile in [-1, 1), so the
     * missile keeps the same sideways slot for its whole flight.
     */
    private boolean pickedSpreadOffset = false;
    private float spreadOffsetMult = 0f;

    public MissileAI(Missile missile, Vector2f point, boolean isPd) {
        this.missile = missile;
        if (point != null)
            targetPoint = new Vector2f(point);
        this.isPd = isPd;

        CombatEntity t = missile.getSource().getShipTarget();
        // An anti-fighter weapon fired with no ship target keeps hunting the nearest hostile
        // instead of one fixed target.
        if (t == null && missile.getWeapon() != null &&
                missile.getWeapon().hasAIHint(WeaponAPI.AIHints.ANTI_FTR)) {
            retargetNearest = true;
        }


        // missiles of the same burst share their target
        TimeoutTrackerMap map = null;
        String burstKey = null;
        if (missile.getWeapon() != null) {
            // The key joins weapon id and slot id, so two mounts of the same weapon keep separate
            // burst entries.
            burstKey = "burstTarget_" + missile.getWeapon().getId() + "_" + missile.getWeapon().getSlot().getId();
            map = CombatEngine.getInstance().getCustomDataWithTimeout();
            if (map.contains(burstKey)) {
                // The shared burst target is used only when the launcher has no target and nearest
                // retargeting is off.
                if (t == null && !retargetNearest) {
                    Object o = map.getItem(burstKey);
                    if (o instanceof CombatEntity) {
                        t = (CombatEntity) o;
                    }
                }
            }
        }

        // Point-defense missiles skip t entirely and always fall through to the search below.
        if (!isPd) {
            target = t;
        }

        // Fallback search: around the target point when one is given, otherwise around the missile
        // itself.
        if (target == null) {
            if (point != null) {
                if (isPd) {
                    target = ShipAIUtils.findNearestHostileOfClass(point, missile.getOwner(),
                                                                   new CollisionClass[]{CollisionClass.MISSILE_FF, CollisionClass.MISSILE_NO_FF, CollisionClass.FIGHTER, CollisionClass.SHIP});
                } else {
                    target = ShipAIUtils.findNearestHostileOfClass(point, missile.getOwner(),
                                                                   new CollisionClass[]{CollisionClass.FIGHTER, CollisionClass.SHIP});
                    target = ShipAIUtils.findNearestHostileOfClass(point, missile.getOwner(),
                                                                   new CollisionClass[]{CollisionClass.FIGHTER, CollisionClass.SHIP});
                }
            } else {
                target = ShipAIUtils.findNearestHostileOfClass(missile.getLocation(), missile.getOwner(),
                                                               new CollisionClass[]{CollisionClass.FIGHTER, CollisionClass.SHIP});
            }

        }
        // Only multi-shot bursts publish their target. The map is non-null here because the weapon
        // is non-null. Later missiles of the burst read the entry in the branch above until its
        // timeout passes.
        if (missile.getWeapon() != null && target != null && missile.getWeapon().getSpec().getBurstSize() > 1) {
            map.add(burstKey, target, 1f, 1f);
        }

        // Runs last because the zero-offset test reads the target chosen above.
        updateCourseOffset();
    }

    public boolean isRetargetNearest() {
        return retargetNearest;
    }

    public void setRetargetNearest(boolean retargetNearest) {
        this.retargetNearest = retargetNearest;
    }

    public float getZeroOffsetRange() {
        return zeroOffsetRange;
    }

    public void setZeroOffsetRange(float zeroOffsetRange) {
        this.zeroOffsetRange = zeroOffsetRange;
    }

    public boolean isDirectAim() {
        return directAim;
    }

    public void setDirectAim(boolean directAim) {
        this.directAim = directAim;
    }

    public boolean isUseMineSteering() {
        return useMineSteering;
    }

    public void setUseMineSteering(boolean useMineSteering) {
        this.useMineSteering = useMineSteering;
    }

    private void updateCourseOffset() {
        float offset = 15f;
        // A random offset is drawn first and then cleared by the checks below. For example, random
        // 0.5 gives (15 + 7.5) = 22.5 degrees with either sign.
        pursueCourseOffset = (offset + offset * (float) Math.random()) * Utils.randomSign();

        if (directAim) {
            pursueCourseOffset = 0f;
            return;
        }
        if (missile.getWeapon() != null) {
            if (missile.getWeapon().hasAIHint(WeaponAPI.AIHints.DIRECT_AIM)) {
                pursueCourseOffset = 0f;
                return;
            }
        }

        // The offset is cleared inside braking distance plus the base range. Example: max speed
        // 500 and acceleration 250 give 500*500/250/2 = 500, plus 300 = 800. A target 900 away
        // with radius 150 measures 750, which is below 800, so the offset becomes 0.
        if (target != null) {
            float accel = Math.max(10f, missile.getAcceleration());
            float speed = missile.getMaxSpeed();
            float zeroOffsetRange = (speed * speed / accel / 2f) + this.zeroOffsetRange;

            float dist = Utils.getDistance(target.getLocation(), missile.getLocation());
            // The collision radius is subtracted, so a large target clears the offset from farther
            // away.
            dist = dist - target.getCollisionRadius();
            if (dist < zeroOffsetRange) {
                pursueCourseOffset = 0f;
                return;
            }
        }
    }


    public void advance(float amount) {
        // A fizzling missile gets no commands except the spin used by mine steering.
        if (missile.isFizzling()) {
            if (useMineSteering) {
                missile.giveCommand(new Ship.Command(Ship.CommandType.TURN_RIGHT, null));
            }
            return;
        }
        pcoTracker.advance(amount);
        if (pcoTracker.intervalElapsed()) {
            updateCourseOffset();
        }

        if (currTask == null) {
            currTask = MissileStage.ACQUIRE_TARGET_AND_PREPARE;
        }

        if (currTask == MissileStage.INITIAL_STAGE) {
            initialStage();
        } else if (currTask == MissileStage.ACQUIRE_TARGET_AND_PREPARE) {
            acquireAndPrepare();
        } else if (currTask == MissileStage.SEEK_TARGET) {
            // The retarget timer advances only in SEEK_TARGET, so it pauses during acquisition.
            retargetInterval.advance(amount);
            seekTarget();
        } else if (currTask == MissileStage.NO_VALID_TARGETS) {
            // This is about a 1.6% chance per frame to retry acquisition, roughly once every 62
            // frames on average. Meanwhile the missile spins or flies straight ahead.
            if ((float) Math.random() < 0.016f) {
                currTask = MissileStage.ACQUIRE_TARGET_AND_PREPARE;
            }
            if (useMineSteering) {
                missile.giveCommand(new Ship.Command(Ship.CommandType.TURN_RIGHT, null));
            } else {
                missile.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
            }
        }

        timeSpent += amount;

        // Stage changes are checked after the stage has run, so a target lost during this frame
        // sends the missile back to acquisition on the next one.
        if (timeSpent >= timeAlotted && currTask == MissileStage.INITIAL_STAGE) {
            currTask = MissileStage.ACQUIRE_TARGET_AND_PREPARE;
        }

        if (!isTargetValid() && currTask == MissileStage.SEEK_TARGET) {
            currTask = MissileStage.ACQUIRE_TARGET_AND_PREPARE;
        }
    }

    private void seekTarget() {
        if (!isTargetValid()) {
            currTask = MissileStage.ACQUIRE_TARGET_AND_PREPARE;
            return;
        }

        // Against a phased ship the missile only thrusts and does not steer.
        boolean phased = (target instanceof Ship) && ((Ship) target).isPhased();
        if (phased) {
            missile.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
            return;
        }

        // Clearing targetPoint makes acquireAndPrepare search around the missile. SEEK_TARGET is
        // then forced even if nothing was found, and the validity check at the top of the next
        // call returns it to acquisition.
        if (retargetNearest && retargetInterval.intervalElapsed()) {
            target = null;
            targetPoint = null;
            acquireAndPrepare();
            currTask = MissileStage.SEEK_TARGET;
            return;
        }
        Vector2f aimPointAt = new Vector2f(target.getLocation());
        if (!useMineSteering) {
            // Guidance is clamped to 1. With guidance 1 the call gets factor 1.0 and half the max
            // speed; with guidance 0 it gets 1.5 and speed 0. With an override, the speed runs
            // from 0.75 to 1.0 times the override.
            float guidance = Math.min(1f, missile.getGuidanceBonus());
            if (projSpeedOverride > 0) {
                aimPointAt = ShipAIUtils.getAimPointAt(missile,
                                           1.5f - (0.5f * guidance),
                                           target,
                                           projSpeedOverride * (0.75f + 0.25f * guidance));
            } else {
                aimPointAt = ShipAIUtils.getAimPointAt(missile,
                                           1.5f - (0.5f * guidance),
                                           target,
                                           missile.getMaxSpeed() * 0.5f * guidance);
            }
        }

        // Mine steering spins and steers by velocity toward the aim point, skipping spread, course
        // offset and throttle logic.
        if (useMineSteering) {
            missile.giveCommand(new Ship.Command(Ship.CommandType.TURN_RIGHT, null));
            if (aimPointAt != null) {
                float angle = Utils.getAngle(missile.getLocation(), aimPointAt);
                ShipAIUtils.steerWithVelocity(missile, angle, 1000f);
            }
            return;
        }

        if (missile.getWeapon() != null) {
            // The side point lies perpendicular to the line from target to missile, 1000 plus the
            // target radius away. It is used only to measure a hit radius. The aim point then
            // shifts along that perpendicular by spreadOffsetMult times 67% of that radius.
            if (missile.getWeapon().hasAIHint(WeaponAPI.AIHints.MISSILE_SPREAD)) {
                float angle = Misc.getAngleInDegrees(target.getLocation(), missile.getLocation());
                angle += 90f;
                Vector2f dir = Misc.getUnitVectorAtDegreeAngle(angle);
                dir.scale(target.getCollisionRadius() + 1000f);
                Vector2f.add(dir, aimPointAt, dir);

                float offset = ShipAIUtils.getHitRadius(dir, target, false) * 0.67f;
                if (!pickedSpreadOffset) {
                    pickedSpreadOffset = true;
                    // Example: random 0.8 gives (0.8 - 0.5) * 2 = 0.6; with a hit radius of 100
                    // the shift is 0.6 * 67 = 40.2 units.
                    spreadOffsetMult = (float) Math.random() - 0.5f;
                    spreadOffsetMult *= 2f;
                }

                Vector2f offsetDir = Misc.getUnitVectorAtDegreeAngle(angle);
                offsetDir.scale(spreadOffsetMult * offset);
                Vector2f.add(aimPointAt, offsetDir, aimPointAt);
            }
        }


        // Angle between the facing and the direction of travel; the throttle rules below use it.
        float velAngleOff = Utils.getAngleDiffToPoint(missile.getFacing(),
                                         new Vector2f(0f, 0f), missile.getVelocity());


        float dist = Utils.getDistance(target.getLocation(), missile.getLocation());
        float accel = Math.max(10f, missile.getAcceleration());
        float speed = missile.getMaxSpeed();
        // A positive range rate is added to the speed, which lengthens both ranges computed next.
        float rangeRate = ShipAIUtils.getRangeRateTo(target, missile.getLocation(), new Vector2f());
        if (rangeRate > 0) {
            speed += rangeRate;
        }
        // approachRange uses four times the braking term of zeroOffsetRange. With speed 500 and
        // acceleration 250 and the base 300, the ranges are 800 and 2300.
        float zeroOffsetRange = (speed * speed / accel / 2f) + this.zeroOffsetRange;
        float approachRange = (speed * speed / accel * 2f) + this.zeroOffsetRange;

        float towardsPoint = Utils.getAngle(missile.getLocation(), aimPointAt);

        // amt is how many degrees the missile can turn in the time it needs to cover dist; a
        // larger heading error counts as a bad angle.
        float secs = dist / missile.getMaxSpeed();
        float amt = secs * missile.getMaxTurnRate();
        float diff = Utils.getAngleDiff(towardsPoint, missile.getFacing());
        boolean badAngle = diff > amt;
        // The offset applies only when the turn is achievable and the missile is beyond zero range
        // plus radius. It ramps linearly from 0 at zero range to full at approach range. With the
        // ranges above, dist 1550 gives f = 0.5, so a 22.5-degree offset adds 11.25.
        if (!badAngle && dist > zeroOffsetRange + target.getCollisionRadius()) {
            float f = 1f;
            if (approachRange > zeroOffsetRange) {
                f = Math.min(1f, (dist - zeroOffsetRange) / (approachRange - zeroOffsetRange));
            }
            towardsPoint += pursueCourseOffset * f;
        }

        // Direct aim overrides everything above and points straight at the target's current
        // location.
        if (directAim) {
            towardsPoint = Utils.getAngle(missile.getLocation(), target.getLocation());
        }

        ShipAIUtils.steerToAngle(missile, 0f, towardsPoint, 0f);


        if (missile.getSpec().isAlwaysAccelerate()) {
            missile.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
        } else {
            // Far from the target the slip limits are 90 and 30 degrees, and close in they are 20
            // and 5. Past the first limit it brakes; past the second it thrusts; below that it
            // thrusts only if under max speed.
            boolean stillRun = false;

            if (dist > zeroOffsetRange) {
                if (velAngleOff > 90f) {
                    missile.giveCommand(new Ship.Command(Ship.CommandType.DECELERATE, null));
                } else if (velAngleOff > 30f) {
                    stillRun = true;
                    missile.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
                } else {
                    if (missile.getVelocity().length() < missile.getMaxSpeed()) {
                        stillRun = true;
                        missile.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
                    }
                }
            } else {
                if (velAngleOff > 20f) {
                    missile.giveCommand(new Ship.Command(Ship.CommandType.DECELERATE, null));
                } else if (velAngleOff > 5f) {
                    stillRun = true;
                    missile.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
                } else {
                    if (missile.getVelocity().length() < missile.getMaxSpeed()) {
                        stillRun = true;
                        missile.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
                    }
                }
            }

            // A frame that braked, or was already at max speed, still receives an ACCELERATE
            // command here.
            if (!stillRun) {
                missile.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
            }
        }
    }


    public void setProjSpeedOverride(float projSpeedOverride) {
        this.projSpeedOverride = projSpeedOverride;
    }

    private void acquireAndPrepare() {
        // A search runs only when the current target is invalid, so a valid preset target is kept.
        if (!isTargetValid()) {
            if (targetPoint != null) {
                if (isPd) {
                    target = ShipAIUtils.findNearestHostileOfClass(targetPoint,
                                                                   missile.getOwner(), new CollisionClass[]{CollisionClass.MISSILE_FF, CollisionClass.MISSILE_NO_FF, CollisionClass.FIGHTER, CollisionClass.SHIP});
                } else {
                    target = ShipAIUtils.findNearestHostileOfClass(targetPoint,
                                                                   missile.getOwner(), new CollisionClass[]{CollisionClass.FIGHTER, CollisionClass.SHIP});
                }
            } else {
                target = ShipAIUtils.findNearestHostileOfClass(missile.getLocation(),
                                                               missile.getOwner(), new CollisionClass[]{CollisionClass.FIGHTER, CollisionClass.SHIP});
            }
        }

        if (!isTargetValid()) {
            missile.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
            currTask = MissileStage.NO_VALID_TARGETS;
            return;
        }

        if (useMineSteering) {
            missile.giveCommand(new Ship.Command(Ship.CommandType.TURN_RIGHT, null));
            currTask = MissileStage.SEEK_TARGET;
            return;
        }

        // The missile turns toward the target's actual location, not a lead point. It keeps a
        // 5-degree dead zone, and a zero turn direction gives no command.
        Vector2f toPoint = new Vector2f(target.getLocation());
        float turnDirection = Utils.getTurnDirectionToPoint(missile.getFacing(), missile.getLocation(), toPoint);
        float angleDiff = Utils.getAngleDiffToPoint(missile.getFacing(), missile.getLocation(), toPoint);
        if (angleDiff > 5f) {
            if (turnDirection < 0) {
                missile.giveCommand(new Ship.Command(Ship.CommandType.TURN_RIGHT, null));
            } else {
                if (turnDirection > 0) {
                    missile.giveCommand(new Ship.Command(Ship.CommandType.TURN_LEFT, null));
                }
            }
        }


        // Without always-accelerate the missile gets no thrust in this stage.
        if (missile.getSpec().isAlwaysAccelerate()) {
            missile.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
        }

        // Between 5 and 10 degrees off, the missile both turns and moves to SEEK_TARGET in the
        // same frame.
        if (angleDiff < 10f) {
            currTask = MissileStage.SEEK_TARGET;
        }
    }

    private void initialStage() {
        if (useMineSteering) {
            currTask = MissileStage.ACQUIRE_TARGET_AND_PREPARE;
            return;
        }
        // The missile turns to launchAngle within 5 degrees and then regulates thrust the same way
        // as the close-range rules in seekTarget.
        float signedDiff = Utils.getSignedAngleDiff(missile.getFacing(), launchAngle);
        float diff = Utils.getAngleDiff(missile.getFacing(), launchAngle);
        if (diff > 5f) {
            if (signedDiff < 0) {
                missile.giveCommand(new Ship.Command(Ship.CommandType.TURN_RIGHT, null));
            } else {
                if (signedDiff > 0) {
                    missile.giveCommand(new Ship.Command(Ship.CommandType.TURN_LEFT, null));
                }
            }
        } else {
            if (missile.getVelocity().length() < missile.getMaxSpeed()) {
                missile.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
            } else {
                float angle = Utils.getAngleDiffToPoint(missile.getFacing(), new Vector2f(0f, 0f),
                                           missile.getVelocity());
                if (angle > 20f) {
                    missile.giveCommand(new Ship.Command(Ship.CommandType.DECELERATE, null));
                } else if (angle > 5f) {
                    missile.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
                } else {
                    if (missile.getVelocity().length() < missile.getMaxSpeed()) {
                        missile.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
                    }
                }
            }
        }
    }

    public void setTargetPoint(Vector2f targetPoint) {
        // Unlike the constructor, this stores the caller's vector itself.
        this.targetPoint = targetPoint;
    }

    public void setTarget(CombatEntityAPI target) {
        // A value that is not a CombatEntity fails this cast with a ClassCastException.
        this.target = (CombatEntity) target;
    }

    public void setLaunchAngle(float launchAngle) {
        this.launchAngle = launchAngle;
    }

    /**
     * A target is invalid when it is null, a hulk ship, removed from combat, or owned by the
     * missile's own side.
     */
    private boolean isTargetValid() {
        if (target == null) {
            return false;
        }

        if (target != null && (target instanceof Ship) && ((Ship) target).isHulk()) {
            return false;
        }

        if (target == null || target.wasRemoved() || target.getOwner() == missile.getOwner()) {
            return false;
        }
        return true;
    }

    public void render() {}


    public CombatEntityAPI getTarget() {
        // Callers get null instead of a stale or invalid target.
        return isTargetValid() ? target : null;
    }


    private static enum MissileStage {

        INITIAL_STAGE,
        ACQUIRE_TARGET_AND_PREPARE,
        SEEK_TARGET,
        NO_VALID_TARGETS
    }
}
