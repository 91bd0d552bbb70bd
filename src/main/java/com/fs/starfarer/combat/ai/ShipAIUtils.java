/*
 * Static helpers for the combat AI. They answer spatial and tactical questions by scanning the
 * engine's shared object lists: nearest enemy, ally, missile or objective; threat, flux and
 * friendly-fire scores; whether hulks block a shot; and escort relations. They also turn a wanted
 * heading or velocity into ship commands. Most queries walk
 * CombatEngine.getInstance().getObjects() linearly on every call, filter by owner, hulk, shuttle
 * pod and targetable state, and keep the nearest match. The class shares mutable static state
 * across calls: hulkCache is built lazily by isPathBlockedByHulks and dropped by clearHulkCache or
 * resetHulkCache. muzzleDirectionSpeed and aimDelay are set just before getAimPoint by the spread
 * and lead wrappers and zeroed again after it, and getAimPointAtChecked reads them along with
 * skipShortLead. Task and escort checks go through the owner's CombatTaskManager and the
 * CombatFleetManager of each side.
 */
package com.fs.starfarer.combat.ai;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.ai.movement.maneuvers.EscortTargetManeuverV3;
import com.fs.starfarer.combat.ai.movement.maneuvers.RetreatManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver.ShipAIContext;
import com.fs.starfarer.combat.ai.system.drones.DroneAI;
import com.fs.starfarer.combat.base.BoundsAPI;
import com.fs.starfarer.combat.base.CombatEntity;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.BattlefieldWaypoint;
import com.fs.starfarer.combat.entities.CustomCombatEntity;
import com.fs.starfarer.combat.entities.DamagingExplosion;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.EngineController;
import com.fs.starfarer.combat.entities.ship.carrier.LaunchBay;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.fog.FogOfWar;
import com.fs.starfarer.combat.map.CombatMap;
import com.fs.starfarer.combat.systems.EmpArcEntity;
import com.fs.starfarer.combat.systems.EmpArcVisual;
import com.fs.starfarer.combat.systems.Shield;
import com.fs.starfarer.combat.systems.ShipSystem;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.combat.tasks.FleetMemberOrders;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.Geometry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class ShipAIUtils {

	/**
	 * Collision-class index bound used by findNearestHostileEntity and getClassIndex.
	 */
	private static final int CLASS_INDEX_LIMIT = 1000;
	/**
	 * Obstacle list for isPathBlockedByHulks, built on its first call after a clear. It holds
	 * every non-fighter that is a hulk without a station slot, or that is not targetable. It is
	 * not refreshed on its own, so ships that become hulks later are only seen after
	 * clearHulkCache or resetHulkCache sets it back to null.
	 */
	private static List<Ship> hulkCache = null;
	
	/**
	 * Distance cutoff that getManeuverTarget, getEnemyCentroid and isFlankedBy use to decide which
	 * enemies belong to the local group around the ship.
	 */
	public static final float ENGAGEMENT_RANGE = 2200f;

	/**
	 * When true, getAimPointAtChecked returns null instead of a lead point whenever the
	 * accuracy-scaled closing speed plus projectile speed ends below 100, after that sum has been
	 * floored to 20.
	 */
	public static boolean skipShortLead = false;
	/**
	 * Only a fighter whose wing's source ship is pulling fighters back can get true. Bomber wings
	 * then always retreat. Other wings retreat at a shared replacement rate of 0.5 or less, stay
	 * above 0.9, and in between consult the loss table below. Example: a 4-fighter wing with 2
	 * left at rate 0.7 gives 2 < 3, so true.
	 */
	public static boolean shouldFighterRetreat(Ship ship) {
		if (ship.isFighter() && 
				ship.getWing() != null &&
				ship.getWing().getSourceShip() != null &&
				ship.getWing().getSourceShip().isPullBackFighters()) {

			if (ship.getWing().getSpec().isBomber()) return true;
			
			float repRate = ship.getWing().getSourceShip().getSharedFighterReplacementRate();
			if (repRate <= 0.5f) return true;
			if (repRate > 0.9f) return false;
			
			// Live member count against the spec's wing size. The int cast of the spec size picks
			// the switch case; sizes outside 1 to 6 match no case and end in false.
			float fighter = ship.getWing().getMembers().size();
			float all = ship.getWing().getSpec().getNumFighters();
			
			switch ((int) all) {
			// A one-fighter wing never retreats in the middle replacement-rate band.
			case 1: return false;
			case 2: if (fighter < 2) return true; break;
			case 3: if (fighter < 2) return true; break;
			case 4: if (fighter < 3) return true; break;
			case 5: if (fighter < 4) return true; break;
			case 6: if (fighter < 5) return true; break;
			}
		}
		
		return false;
	}
	
	/**
	 * Scores how much higher the target's flux level is than ours, from 0 to 200. A null ship or a
	 * target with less flux than us gives 0. The difference is multiplied by leeway and capped at
	 * 1 before the 200 scale. Example: target 0.6, us 0.4, loose and not escorting gives leeway 4,
	 * so min(1, 0.8) * 200 = 160. An escort that was not loose gets leeway 0 and always scores 0.
	 */
	public static float getFluxDifferenceScore(Ship us, boolean isEscort,
							                   Ship target, boolean wasLoose) {
		if (us == null) return 0f;
		if (target == null) return 0f;

		float fluxDif = target.getFluxLevel() - us.getFluxLevel();
		if (fluxDif < 0) return 0f;

		float leeway = 1f;
		if (wasLoose && !isEscort) {
			leeway = 4f;
		} else if (isEscort && !wasLoose) {
			leeway = 0f;
		} else {
			// Reached when both flags agree. Hull ordinal steps from us to the target pick the
			// leeway: same size or smaller gets 4, one step larger gets 2, and more gets 1. A
			// bigger target therefore needs a larger flux gap for the same score; a gap of 0.3
			// scores 120 against a one-step-larger target but 200 against an equal one.
			int size = target.getHullSize().ordinal() - us.getHullSize().ordinal();
			if (size <= 0) leeway = 4f;
			else if (size <= 1) leeway = 2f;
			else leeway = 1f;
		}

		return 200f * Math.min(1f, fluxDif * leeway);
	}
	

	/**
	 * Gives the ship's AI as an Orderable when it implements that interface, and null otherwise,
	 * including when the ship has no AI.
	 */
	public static Orderable getOrderable(Ship ship) {
		AI ai = ship.getAI();
		if (ai != null && ai instanceof Orderable) {
			return (Orderable) ai;
		}
		return null;
	}
	
	/**
	 * Remaining time the ship is unable to act on flux: the vent time when venting, checked first,
	 * otherwise the overload time, and 0 when it is doing neither.
	 */
	public static float getVentOrOverloadTime(Ship ship) {
		float time = 0f;
		if (ship.getFluxTracker().isVenting()) {
			time = ship.getFluxTracker().getTimeToVent();
		} else if (ship.getFluxTracker().isOverloaded()) {
			time = ship.getFluxTracker().getOverloadTimeRemaining();
		}
		return time;
	}
	
	/**
	 * Range at which a carrier should launch against a target. It is the smallest of 90% of each
	 * counted wing's range, floored at 1500. Support and always-escort wings, empty bays and wings
	 * with no range are skipped. A carrier with no bays or with CR of 0 or less gets 1500.
	 * Example: wing ranges 4000 and 2000 give min(3600, 1800) = 1800. If every bay is skipped, the
	 * starting 100000 is returned.
	 */
	public static float getFighterLaunchRange(Ship carrier, Ship target) {
		float range = 100000f;
		boolean alreadyLaunched = false;
		
		
		if (carrier.getLaunchBays().isEmpty() || carrier.getCurrentCR() <= 0) {
			range = 1500;
		} else {
			for (LaunchBay bay : carrier.getLaunchBays()) {
				if ((alreadyLaunched && bay.getWing() != null && bay.getWing().getSpec().isInterceptor()) || 
						bay.getWing() != null && bay.getWing().getSpec().isAlwaysEscort() ||
						bay.getWing() != null && bay.getWing().getSpec().isSupport()) {
					continue;
				}					
				if (bay.getWing() == null || bay.getWing().getRange() <= 0) continue;
				
				range = Math.min(range, bay.getWing().getRange() * 0.9f);
			}
		}
		
		if (range < 1500) range = 1500;
		
		return range;
	}

	/**
	 * Finds which of the four map edges is nearest to loc by distance to each edge segment, and
	 * returns a fixed axis vector for it. Top gives (0,-1), left (1,0), bottom (0,1) and right
	 * (-1,0). Ties go to the earlier edge in that order because the comparison is strict.
	 * shortestI always ends between 0 and 3, so the final zero vector is never reached.
	 */
	public static Vector2f getNearestBorderNormal(Vector2f loc, CombatMap bounds) {
		Vector2f c1 = new Vector2f(bounds.getLeft(), bounds.getTop());
		Vector2f c2 = new Vector2f(bounds.getRight(), bounds.getTop());
		Vector2f c3 = new Vector2f(bounds.getLeft(), bounds.getBottom());
		Vector2f c4 = new Vector2f(bounds.getRight(), bounds.getBottom());
		float [] dist	= new float[] {
				Geometry.getDistanceToSegment(c1, c2, loc),
				Geometry.getDistanceToSegment(c1, c3, loc),
				Geometry.getDistanceToSegment(c3, c4, loc),
				Geometry.getDistanceToSegment(c4, c2, loc)
		};
		float shortest = Float.MAX_VALUE;
		int shortestI = 0;
		for (int i = 0; i < dist.length; i++) {
			if (dist[i] < shortest) {
				shortest = dist[i];
				shortestI = i;
			}
		}
		
		switch (shortestI) {
		case 0: return new Vector2f(0, -1);
		case 1: return new Vector2f(1, 0);
		case 2: return new Vector2f(0, 1);
		case 3: return new Vector2f(-1, 0);
		}
		return new Vector2f();
	}
	
	/**
	 * True when our side's task manager holds an AVOID task aimed at the target's deployed member,
	 * and we are not ourselves carrying out that same avoid task and are not on a light, destroyer
	 * or full escort task. Retreating ships, targets that are not deployed members, and sides
	 * without a task or fleet manager give false.
	 */
	public static boolean isTaskedToAvoid(Ship us, Ship target) {
		if (us.isRetreating()) return false;
		CombatTaskManager mgr = CombatEngine.getInstance().getTaskManager(us.getOriginalOwner(), us.isAlly());
		CombatFleetManager mgrA = CombatEngine.getInstance().getFleetManager(us.getOriginalOwner());
		CombatFleetManager mgrB = CombatEngine.getInstance().getFleetManager(target.getOriginalOwner());
		if (mgr == null || mgrB == null) return false;
		DeployedFleetMember member = mgrB.getDeployedFleetMember(target);
		if (member != null) {
			CombatTask task = mgr.getTaskForTarget(member);
			if (task != null && task.getType() == CombatTask.CombatTaskType.AVOID) {
				FleetMemberOrders orders = mgr.getOrdersForFleetMember(mgrA.getDeployedFleetMember(us));
				if (orders != null && 
						orders.getOrderType() == FleetMemberOrders.OrderType.CARRY_OUT_COMBAT_TASK &&
						orders.getTask() != null &&
						orders.getTask().getType() == CombatTask.CombatTaskType.AVOID &&
						orders.getTask().getTarget() == member) {
					return false;
				}
				
				if (orders != null && orders.getTask() != null) {
					CombatTaskType type = orders.getTask().getType();
					if (type == CombatTaskType.LIGHT_ESCORT ||
						type == CombatTaskType.DESTROYER_ESCORT ||
						type == CombatTaskType.FULL_ESCORT) {
						return false;
					}
				}
				
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Estimates over a window of time seconds how fast the quicker side gains: the larger of our
	 * closing rate to the target and the target's estimated top speed minus ours. The target's
	 * speed starts at cruise speed. A usable system adds its travel distance spread over the
	 * window. The zero-flux bonus is removed unless the boost is active, a phase ship under 0.2
	 * hard flux is doubled, and the system's sustained boost is added for the part of the window
	 * not lost to venting. A time of 0 or less gives 0.
	 */
	public static float getRelativeSpeedBoost(Ship us, Ship target, float time) {
		if (time <= 0) return 0;
		
		boolean isNonCombat = us.isNonCombat(true);
		
		float venting = 0f;
		if (target.getFluxTracker().isVenting()) {
			venting = target.getFluxTracker().getTimeToVent();
		} else if (target.getFluxTracker().isOverloaded()) {
			venting = target.getFluxTracker().getOverloadTimeRemaining();
		}
		
		ShipSystem system = target.getSystem();
		// The target's system counts only if its cooldown ends inside the window, it has ammo when
		// it uses ammo, and either the target is a combat ship or we are non-combat ourselves.
		boolean systemUsable = system != null && 
							   system.getCooldownRemaining() < time &&
							   (!system.usesAmmo() || system.getAmmo() > 0) &&
							   (!target.isNonCombat(false) || isNonCombat);
		
		// Window left for system use once venting or overload ends. Example: time 10 with 4 s of
		// venting leaves 6, so a sustained boost of 100 adds 100 * 6 / 10 = 60.
		float systemWindow = Math.max(0f, time - venting);
		if (!systemUsable) systemWindow = 0f;
		
		
		// Positive when the two are closing. See getApproachRateOfPoints.
		float approachRate = getApproachRate(us, target);
		float targetMax = target.getEngineController().getCruiseSpeed();
		
		float systemBoost = 0f;
		if (systemWindow > 0) {
			systemBoost += target.getSystem().getSpec().getAIHints().getTravelDistance() / time;
		}
		targetMax += systemBoost;
		
		if (!target.isEngineBoostActive()) {
			targetMax -= target.getStats().getZeroFluxSpeedBoost().getModifiedValue();
		}
		if (target.getPhaseCloak() != null && target.getHardFluxLevel() < 0.2f) {
			targetMax *= 2f;
		}
		
		if (systemWindow > 0) {
			targetMax += target.getSystem().getSpec().getAIHints().getSustainedSpeedBoost() * systemWindow / time;
		}
		
		float usMax = us.getEngineController().getCruiseSpeed();
		if (!us.isEngineBoostActive()) {
			usMax -= us.getStats().getZeroFluxSpeedBoost().getModifiedValue();
		}
		
		float usSubmax = approachRate;
		float targetSubmax = targetMax - usMax;
		
		float faster = Math.max(usSubmax, targetSubmax);

		return faster;
	}
	
	
	/**
	 * Nearest allied ship with launch bays, excluding us, hulks and ships with locked controls;
	 * null when none qualify. Fighters count only if they report launch bays.
	 */
	public static Ship findNearestCarrier(Ship us) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		Ship result = null;
		float shortest = Float.MAX_VALUE;
		
		for (Ship ship : list) {
			if (ship == us) continue;
			if (!ship.hasLaunchBays()) continue;
			if (ship.isHulk()) continue;
			if (ship.getOwner() != us.getOwner()) continue;
			if (ship.controlsLocked()) continue;
			
			float dist = Utils.getDistance(ship.getLocation(), us.getLocation());
			if (dist < shortest) {
				shortest = dist;
				result = ship;
			}
		}
		return result;
	}
	
	public static Missile findNearestEnemyMissile(Ship us) {
		return findNearestEnemyMissileInRange(us, Float.MAX_VALUE);
	}
	
	/**
	 * Nearest missile with a different owner than us, strictly inside range of our own location.
	 * Neutral missiles are included.
	 */
	public static Missile findNearestEnemyMissileInRange(Ship us, float range) {
		return findNearestEnemyMissileAt(us, us.getLocation(), range);
	}
	
	/**
	 * The same search measured from an arbitrary point at, so callers can ask about a spot other
	 * than the ship's position.
	 */
	public static Missile findNearestEnemyMissileAt(Ship us, Vector2f at, float range) {		
		List<Missile> list = CombatEngine.getInstance().getObjects().getList(Missile.class);
		Missile result = null;
		float shortest = Float.MAX_VALUE;
		
		for (Missile missile : list) {
			if (missile.getOwner() == us.getOwner()) continue;
			
			float dist = Utils.getDistance(missile.getLocation(), at);
			if (dist < shortest && dist < range) {
				shortest = dist;
				result = missile;
			}
		}
		return result;
	}
	
	/**
	 * Nearest waypoint owned by owner, or null. There is no range limit.
	 */
	public static BattlefieldWaypoint findNearestWaypoint(Vector2f loc, int owner) {
		List<BattlefieldWaypoint> list = CombatEngine.getInstance().getObjects().getList(BattlefieldWaypoint.class);
		BattlefieldWaypoint result = null;
		float shortest = Float.MAX_VALUE;
		
		for (BattlefieldWaypoint curr : list) {
			if (curr.getOwner() != owner) continue;
			float dist = Utils.getDistance(curr.getLocation(), loc);
			if (dist < shortest) {
				shortest = dist;
				result = curr;
			}
		}
		return result;
	}
	
	/**
	 * Merges waypoints and battle objectives into one list and returns the nearest owned by owner.
	 * Waypoints are added first and the comparison is strict, so on equal distance the waypoint
	 * wins.
	 */
	public static CombatTask.TaskTarget findNearestObjective(Vector2f loc, int owner) {
		List<BattlefieldWaypoint> list2 = CombatEngine.getInstance().getObjects().getList(BattlefieldWaypoint.class);
		List<BattleObjective> list3 = CombatEngine.getInstance().getObjects().getList(BattleObjective.class);
		List<CombatTask.TaskTarget> list = new ArrayList<CombatTask.TaskTarget>();
		list.addAll(list2);
		list.addAll(list3);
		
		CombatTask.TaskTarget result = null;
		float shortest = Float.MAX_VALUE;
		
		for (CombatTask.TaskTarget curr : list) {
			if (curr.getOwner() != owner) continue;
			float dist = Utils.getDistance(curr.getLocation(), loc);
			if (dist < shortest) {
				shortest = dist;
				result = curr;
			}
		}
		return result;
	}
	
	

	/**
	 * Closing speed of the two entities along the line between them. Example: us at (0,0) moving
	 * (100,0), them at (1000,0) standing still gives 100; moving apart gives a negative value.
	 */
	public static float getApproachRate(CombatEntity us, CombatEntity them) {
		return getApproachRateOfPoints(us.getLocation(), them.getLocation(), us.getVelocity(), them.getVelocity());
	}
	
	public static float getApproachRateOfPoints(Vector2f s1, Vector2f s2, Vector2f v1, Vector2f v2) {
		// Unit vector from the second point toward the first. Dotting it with the second velocity
		// minus the first gives how fast the gap shrinks.
		Vector2f dist = Vector2f.sub(s1, s2, new Vector2f());
		Utils.normalize(dist);

		float result = Vector2f.dot(dist, Vector2f.sub(v2, v1, new Vector2f()));
		return result;
	}
	
	
	/**
	 * Returns 0 to 1, the worst severity among allied non-fighter ships near the shot segment from
	 * loc to muzzle. Each candidate gets a corridor half-width, called thickness, from its radius
	 * plus how far it may move before the shot arrives. Severity is 1 minus its distance from the
	 * segment over that width. Fighters, fighter-class drones, the target and module links that
	 * allow firing through are ignored. The Profiler section is always closed, because the method
	 * has no early return.
	 */
	public static float getFriendlyFireDanger(Ship us, CombatEntity target, Vector2f loc,
			 								  Vector2f muzzle, float speed, float range, float displayRadius) {
		Profiler.begin("Computing FF danger");
		
		// Length of the shot segment, used for the shot travel time.
		float myDist = Utils.getDistance(loc, muzzle);
		
		float speed2 = speed;
		float dist = myDist;
		// With a target, its closing rate adds to the shot speed. dist becomes the distance to the
		// target's far edge, which later lets allies beyond the target be ignored.
		if (target != null) {
			speed2 += getApproachRate(us, target);
			dist = Utils.getDistance(loc, target.getLocation()) + target.getCollisionRadius(); 
		}
		
		// Travel time, capped at 3 s. Example: a 900-long segment at speed 600 with no closing
		// gives 1.5 s; a zero combined speed gives infinity, which the cap turns into 3.
		float ttt = myDist / speed2;
		if (ttt > 3) ttt = 3;
		
		// Only fighter shooters add their own possible movement, half the larger of engine max
		// speed and current speed plus 20, to every ally's margin. Non-fighters add nothing.
		float pFrom = us.getMaxSpeed();
		pFrom = Math.max(pFrom, us.getVelocity().length() + 20f);
		float pTo = us.getHullSpec().getEngineSpec().getMaxSpeed();
		pTo = Math.max(pTo, pFrom);
		float extraRadius2 = pTo * 0.5f;
		if (!us.isFighter()) {
			extraRadius2 = 0;
		}
		
		// When the target is a fighter and either range is at least 1 or speed is under 10000,
		// allies behind the target along the line are not skipped.
		boolean bomberAttack = target instanceof Ship &&
							   ((Ship) target).isFighter() &&
								(range >= 1f || speed < 10000);
		
		float angle = Utils.getAngle(loc, muzzle);
		
		float maxDanger = 0f;
		List<Ship> nearby = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
		for (Ship other : nearby) {
			if (other == us) continue;
			if (other.isFighter()) continue;
			if (other.isDrone() && other.getCollisionClass() == CollisionClass.FIGHTER) continue;
			if (other == target) continue;
			
			// a module and its station, or two modules of the same station
			boolean moduleLink = false;
			if ((us.getParentStation() == other && us.getStationSlot() != null) ||
					(other.getParentStation() == us && other.getStationSlot() != null)) {
				boolean canFireThrough = other.getStats().getDynamic().getMod("do_not_fire_through").computeEffective(0f) <= 0;
				if (canFireThrough) continue;
				moduleLink = true;
			}
			if (us.getParentStation() != null && us.getParentStation() == other.getParentStation() &&
					us.getStationSlot() != null && other.getStationSlot() != null) {
				boolean canFireThrough = other.getStats().getDynamic().getMod("do_not_fire_through").computeEffective(0f) <= 0;
				if (canFireThrough) continue;
				moduleLink = true;
			}
			 
			// Only same-owner ships can be hit by friendly fire here. The module checks above run
			// first, so a module that allows firing through is dropped whatever its owner.
			if (us.getOwner() != other.getOwner()) continue;
			
			float otherDistFromShooter = Utils.getDistance(loc, other.getLocation());
			
			// using max speed as a measure of how far the other ship may move before the shot arrives
			float otherP = other.getMaxSpeed();
			// The margin uses the larger of current max speed, current speed plus 20 and
			// engine-spec max speed, plus the shooter's fighter margin. A linked module gets no
			// margin because it moves with its station.
			otherP = Math.max(otherP, other.getVelocity().length() + 20f);
			float extraRadius = other.getHullSpec().getEngineSpec().getMaxSpeed();
			extraRadius = Math.max(extraRadius, otherP);
			extraRadius += extraRadius2;
			if (moduleLink) {
				extraRadius = 0;
			}
			
			// Coarse cull: an ally farther from the shooter than displayRadius plus its radius
			// plus the distance it could cover in the travel time cannot reach the line.
			if (otherDistFromShooter > displayRadius + other.getCollisionRadius() + extraRadius * ttt) continue;
			
			float theirAngle = Utils.getAngle(loc, other.getLocation());
			float diff = Utils.getAngleDiff(angle, theirAngle);
			
			// Angle filters against the shot bearing. Non-fighters, and fighters not overlapping
			// the ally, ignore allies more than 100 degrees off. Linked modules must be within 30
			// degrees. Non-overlapping allies at 120 degrees or more are ignored. Without a bomber
			// attack, an ally within 30 degrees but past the target's far edge plus its own radius
			// is behind the target and ignored.
			if ((!us.isFighter() || otherDistFromShooter > other.getCollisionRadius() * 1f) && diff > 100) continue;
			if (moduleLink && diff > 30) continue;
			if (otherDistFromShooter >= us.getCollisionRadius() + other.getCollisionRadius() && diff >= 120) continue;
			if (!bomberAttack && otherDistFromShooter > dist + other.getCollisionRadius() && diff < 30) continue;
			
			// Base half-width is 110% of the ally's radius, cut to 88% when its shield is off or
			// missing.
			float thickness = other.getCollisionRadius() * 1.1f;
			if (other.getShield() == null || !other.getShield().isOn()) {
				thickness *= 0.8f;
			}
			
			float moduleScale = 1f;
			if (us.isStationModule() && other.isDrone()) {
				moduleScale = 0.25f;
			}
			
			// Motion margins: three quarters of the margin per second of travel, plus range times
			// the full margin. A station module firing near a drone uses a quarter of both.
			// Example: radius 100 with shield on gives 110; margin 150, travel 1 s and range 0
			// give 222.5; an ally 100 from the line then scores 1 - 100/222.5, about 0.55.
			thickness += ttt * extraRadius * 0.75f * moduleScale;
			thickness += range * extraRadius * 1f * moduleScale;
			
			float distFromShot = Geometry.getDistanceToSegment(loc, muzzle, other.getLocation());
			
			if (distFromShot < thickness) {
				float severity = 1f - distFromShot / thickness; 
				if (severity > maxDanger) maxDanger = severity;
			}
		}
		Profiler.end();
		
		return maxDanger;
	}
	
	/**
	 * True for the same ship, for two modules under one station, or when either ship is the
	 * other's parent station. Two ships without a parent never match, because the first test needs
	 * a non-null parent.
	 */
	public static boolean isSameStationGroup(Ship a, Ship b) {
		if (a == b) return true;
		if (a.getParentStation() != null && a.getParentStation() == b.getParentStation()) return true;
		if (b.getParentStation() == a) return true;
		if (a.getParentStation() == b) return true;
		return false;
	}
	
	/**
	 * Drops the hulk list, so the next blocked-path check rebuilds it from the current ships.
	 */
	public static void clearHulkCache() {
		hulkCache = null;
	}
	
	/**
	 * Same effect as clearHulkCache.
	 */
	public static void resetHulkCache() {
		hulkCache = null;
	}
	
	/**
	 * Strict blocked-path check: full obstacle thickness, no soft halving.
	 */
	public static boolean isPathBlocked(Ship us, CombatEntity target, Vector2f loc,
			 							Vector2f muzzle) {
		return isPathBlockedByHulks(us, target, loc, muzzle, false);
	}

	/**
	 * True when a cached hulk or untargetable ship sits between loc and the target. A coarse test
	 * finds obstacles near the loc-to-muzzle segment, within the target distance plus their
	 * radius, whose center is closer than thickness. When both obstacle and target have exact
	 * bounds, the first crossings of the line from loc to the target's center decide it. Otherwise
	 * a severity above 0.1 does. The own station group, fighters, modules with a parent and slot,
	 * and the target are never obstacles. Every return closes the Profiler section first.
	 */
	public static boolean isPathBlockedByHulks(Ship us, CombatEntity target, Vector2f loc,
			 							Vector2f muzzle, boolean softCheck) {
		Profiler.begin("Checking if ship hulks are in the way");
		
		float myDist = Utils.getDistance(loc, target.getLocation());
		
		CombatEngine engine = CombatEngine.getInstance();
		// Built only when null, so cost is paid once per clear; the list is shared by all callers
		// until cleared.
		if (hulkCache == null) {
			hulkCache = new ArrayList<Ship>();
			List<Ship> temp = engine.getObjects().getList(Ship.class);
			for (Ship other : temp) {
				if (other.isFighter()) continue;
				if ((!other.isHulk() || other.getStationSlot() != null) && other.isTargetable()) continue;
				
				hulkCache.add(other);
			}
		}
		
		float checkRange = myDist;
		
		float maxDanger = 0f;
		for (Ship other : hulkCache) {
			if (other.getParentStation() != null && other.getParentStation() == us.getParentStation()) continue;
			if (us.getParentStation() == other) continue;
			if (other.getParentStation() == us) continue;
			if (other == us) continue;
			if (other.isFighter()) continue;
			if (other == target) continue;
			
			float stationDistFromShooter = Utils.getDistance(loc, other.getLocation());
			if (stationDistFromShooter > checkRange + other.getCollisionRadius()) continue;
			if (other.getParentStation() != null && other.getStationSlot() != null) continue;
			
			// Coarse width is the obstacle radius, cut to 80% without a raised shield, and halved
			// again for a soft check.
			float thickness = other.getCollisionRadius() * 1f;
			if (other.getShield() == null || !other.getShield().isOn()) {
				thickness *= 0.8f;
			}
			if (softCheck) thickness *= 0.5f;
			
			float distFromShot = Geometry.getDistanceToSegment(loc, muzzle, other.getLocation());
			if (distFromShot < thickness) {
				if (target.getExactBounds() != null && other.getExactBounds() != null) {
					// Both bounds are moved to the current facing and location before their
					// segments are read, because getPathIntersection uses the segment points as
					// they stand. The intersections are taken along loc to the target center, not
					// to muzzle.
					other.getExactBounds().rotateAndTranslate(other.getFacing(), other.getLocation());
					target.getExactBounds().rotateAndTranslate(target.getFacing(), target.getLocation());
					
					Vector2f ourIntersect = getPathIntersection(loc, target.getLocation(), other.getExactBounds());
					Vector2f targetIntersect = getPathIntersection(loc, target.getLocation(), target.getExactBounds());
					
					// If the line misses either outline, this obstacle is skipped entirely, and
					// the severity test below is not reached for it.
					if (ourIntersect == null || targetIntersect == null) continue;
					
					float intersectDist = Utils.getDistance(loc, ourIntersect);
					float targetDist = Utils.getDistance(loc, targetIntersect);
					// Blocked only when the obstacle's crossing comes before the target's crossing
					// by more than the target radius. Example: obstacle hit at 600 and target hit
					// at 900 with target radius 100 means 600 < 800, so blocked.
					if (intersectDist < targetDist - target.getCollisionRadius() * 1f) {
						Profiler.end();
						return true;
					}
				}
				
				// Without an exact-bounds verdict, only obstacles whose center is within the
				// target distance are scored.
				if (stationDistFromShooter > checkRange) continue;
				
				float severity = 1f - distFromShot / thickness; 
				if (severity > maxDanger) maxDanger = severity;
				
				if (severity > 0.1f) {
					Profiler.end();
					return true;
				}
			}
		}
		Profiler.end();
		
		if (maxDanger > 0.1f) {
			return true;
		}
		return false;
	}
	
	/**
	 * Closest crossing to loc of the segment loc-to-muzzle with any bounds segment, compared by
	 * squared distance; null when nothing crosses.
	 */
	public static Vector2f getPathIntersection(Vector2f loc, Vector2f muzzle, BoundsAPI exactBounds) {
		Vector2f ourIntersect = null;
		float closest = Float.MAX_VALUE;
		for (BoundsAPI.Segment seg : exactBounds.segments) {
			Vector2f res = Geometry.getSegmentIntersection(loc, muzzle, seg.p1, seg.p2);
			if (res != null) {
				float dist = Utils.getDistanceSq(loc, res);
				if (dist < closest) {
					closest = dist;
					ourIntersect = res;
				}
			}
		} 
		return ourIntersect;
	}
	
	/**
	 * Nearest enemy ship over the whole field, with no task check.
	 */
	public static Ship findNearestEnemyShipWithin(Ship us) {
		return findNearestEnemyShipWithin(us, false);
	}
	
	/**
	 * The 1000000 range effectively removes the distance limit.
	 */
	public static Ship findNearestEnemyShipWithin(Ship us, boolean checkTasks) {
		return findNearestEnemyShipInRange(us, checkTasks, 1000000f);
	}
	
	/**
	 * Nearest enemy that is not a fighter, hulk, shuttle pod, untargetable or neutral, within
	 * range inclusive. With checkTasks, ships we are tasked to avoid are also skipped. Returns
	 * null when nothing qualifies.
	 */
	public static Ship findNearestEnemyShipInRange(Ship us, boolean checkTasks, float range) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
		Ship result = null;
		float shortest = Float.MAX_VALUE;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isFighter()) continue;
			if (ship.isHulk()) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.isShuttlePod()) continue;
			if (!ship.isTargetable()) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			if (checkTasks && isTaskedToAvoid(us, ship)) continue;
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist > range) continue;
			
			if (dist < shortest) {
				shortest = dist;
				result = ship;
			}
		}
		return result;
	}
	
	/**
	 * Nearest enemy that is not a fighter, frigate, destroyer, pod, hulk, untargetable or neutral.
	 * Ships we are tasked to avoid are always skipped here. There is no range limit.
	 */
	public static Ship findNearestCombatTarget(Ship us) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		Ship result = null;
		float shortest = Float.MAX_VALUE;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isFighter()) continue;
			if (ship.isFrigate()) continue;
			if (ship.isDestroyer()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship.isHulk()) continue;
			if (!ship.isTargetable()) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			
			if (!ship.isTargetable()) continue;
			if (isTaskedToAvoid(us, ship)) continue;
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist < shortest) {
				shortest = dist;
				result = ship;
			}
		}
		return result;
	}
	
	/**
	 * Large-target search without the task check.
	 */
	public static Ship findNearestLargeTarget(Ship us) {
		return findNearestLargeShipTarget(us, false);
	}
	/**
	 * Like findNearestCombatTarget but destroyers are allowed, and the avoid check runs only when
	 * checkTasks is set.
	 */
	public static Ship findNearestLargeShipTarget(Ship us, boolean checkTasks) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		Ship result = null;
		float shortest = Float.MAX_VALUE;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isFighter()) continue;
			if (ship.isFrigate()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship.isHulk()) continue;
			if (!ship.isTargetable()) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;

			if (checkTasks && isTaskedToAvoid(us, ship)) continue;
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist < shortest) {
				shortest = dist;
				result = ship;
			}
		}
		return result;
	}
	
	/**
	 * True only when the target's deployed member has an AVOID task on our side and our orders are
	 * neither aimed at that member nor an escort task. Unlike isTaskedToAvoid, any of our tasks
	 * aimed at the target exempts us, retreat is not checked, and every missing manager, member,
	 * task or order gives false.
	 */
	public static boolean isEngagingTaskTarget(Ship us, Ship target) {
		CombatTaskManager mgr = CombatEngine.getInstance().getTaskManager(us.getOriginalOwner(), us.isAlly());
		if (mgr == null) return false;
		
		CombatFleetManager theirMgr = CombatEngine.getInstance().getFleetManager(target.getOriginalOwner());
		if (theirMgr == null) return false;
		
		CombatFleetManager usMgr = CombatEngine.getInstance().getFleetManager(us.getOriginalOwner());
		if (usMgr == null) return false;
		
		DeployedFleetMember theirMember = theirMgr.getDeployedFleetMember(target);
		if (theirMember == null) return false;
		
		CombatTask task = mgr.getTaskForTarget(theirMember);
		if (task == null) return false;
		
		FleetMemberOrders order = mgr.getOrdersForFleetMember(usMgr.getDeployedFleetMember(us));
		if (order == null) return false;
		
		// assigned to a task aimed at this very target: not something to avoid
		if (order.getTask() != null && order.getTask().getTarget() == theirMember) {
			return false;
		}

		// escort tasks take precedence
		if (order.getTask() != null) {
			CombatTaskType type = order.getTask().getType();
			if (type == CombatTaskType.LIGHT_ESCORT ||
				type == CombatTaskType.DESTROYER_ESCORT ||
				type == CombatTaskType.FULL_ESCORT) {
				return false;
			}
		}
		
		if (task.getType() == CombatTaskType.AVOID) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Nearest enemy of any size, fighters included, except drones, pods, hulks, untargetable and
	 * neutral ships. Optional avoid-task filter; no range limit.
	 */
	public static Ship findNearestNonDroneEnemy(Ship us, boolean checkTasks) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		Ship result = null;
		float shortest = Float.MAX_VALUE;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isShuttlePod()) continue;
			if (ship.isHulk()) continue;
			if (ship.isDrone()) continue;
			if (!ship.isTargetable()) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			if (checkTasks && isTaskedToAvoid(us, ship)) continue;
			
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist < shortest) {
				shortest = dist;
				result = ship;
			}
		}
		return result;
	}
	
	/**
	 * Nearest enemy of at least the given size around our own position, within range inclusive.
	 */
	public static Ship findNearestEnemyAtLeastSize(Ship us, HullSize size, float range) {
		return findNearestEnemyAtLeastSizeAt(us, us.getLocation(), size, range);
	}
	/**
	 * Keeps enemies whose hull-size ordinal is at least that of size, measured from point and
	 * within range inclusive. Pods, hulks, untargetable and neutral ships are skipped.
	 */
	public static Ship findNearestEnemyAtLeastSizeAt(Ship us, Vector2f point, HullSize size, float range) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		Ship result = null;
		float shortest = Float.MAX_VALUE;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.getHullSize().ordinal() < size.ordinal()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship.isHulk()) continue;
			if (!ship.isTargetable()) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			
			float dist = Utils.getDistance(point, ship.getLocation());
			if (dist > range) continue;
			if (dist < shortest) {
				shortest = dist;
				result = ship;
			}
		}
		return result;
	}
	
	/**
	 * Mirror of the at-least search: keeps enemies whose hull-size ordinal is at most that of
	 * size.
	 */
	public static Ship findNearestEnemyAtMostSizeAt(Ship us, Vector2f point, HullSize size, float range) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		Ship result = null;
		float shortest = Float.MAX_VALUE;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.getHullSize().ordinal() > size.ordinal()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship.isHulk()) continue;
			if (!ship.isTargetable()) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			
			float dist = Utils.getDistance(point, ship.getLocation());
			if (dist > range) continue;
			if (dist < shortest) {
				shortest = dist;
				result = ship;
			}
		}
		return result;
	}
	
	/**
	 * Same filter and result as findNearestEnemyAtLeastSizeAt.
	 */
	public static Ship findNearestEnemyAtLeastSizeNear(Ship us, Vector2f point, HullSize size, float range) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		Ship result = null;
		float shortest = Float.MAX_VALUE;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.getHullSize().ordinal() < size.ordinal()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship.isHulk()) continue;
			if (!ship.isTargetable()) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			
			float dist = Utils.getDistance(point, ship.getLocation());
			if (dist > range) continue;
			if (dist < shortest) {
				shortest = dist;
				result = ship;
			}
		}
		return result;
	}
	
	/**
	 * Enemy search keyed by an owner number instead of a ship. Fighters are dropped unless
	 * allowFighters. There is no range limit.
	 */
	public static Ship findNearestEnemyByOwner(int owner, Vector2f loc, boolean allowFighters) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		Ship result = null;
		float shortest = Float.MAX_VALUE;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isShuttlePod()) continue;
			if (ship.isHulk()) continue;
			if (!ship.isTargetable()) continue;
			if (!allowFighters && ship.isFighter()) continue;
			if (owner == ship.getOwner()) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			
			float dist = Utils.getDistance(loc, ship.getLocation());
			if (dist < shortest) {
				shortest = dist;
				result = ship;
			}
		}
		return result;
	}
	
	public static Ship findNearestEnemyWithin(Ship us, float range) {
		return findNearestEnemyWithinRange(us, range, false);
	}
	
	/**
	 * Takes the nearest non-drone enemy and returns null when it lies beyond range. Since it is
	 * the nearest, no other enemy could be within range either.
	 */
	public static Ship findNearestEnemyWithinRange(Ship us, float range, boolean checkTasks) {
		Ship result = null; 
		
		result = findNearestNonDroneEnemy(us, checkTasks);
		if (result != null) {
			if (Utils.getDistance(us.getLocation(), result.getLocation()) > range) {
				result = null;
			}
		}
		return result;
	}
	
	/**
	 * Nearest enemy fighter anywhere, measured from our own location.
	 */
	public static Ship findNearestEnemyFighter(Ship us) {
		return findNearestEnemyFighterWithin(us, Float.MAX_VALUE);
	}
	public static Ship findNearestEnemyFighterWithin(Ship us, float range) {
		return findNearestEnemyFighterAtRange(us, us.getLocation(), range, false);
	}
	public static Ship findNearestEnemyFighterAt(Ship us, Vector2f at, float range) {
		return findNearestEnemyFighterAtRange(us, at, range, false);
	}
	/**
	 * Only fighters that are targetable, not hulks or pods, of another non-neutral owner, and
	 * strictly within range of at. Optional avoid-task filter.
	 */
	public static Ship findNearestEnemyFighterAtRange(Ship us, Vector2f at, float range, 
													  boolean checkTasks) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		Ship result = null;
		float shortest = Float.MAX_VALUE;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isShuttlePod()) continue;
			
			if (!ship.isFighter()) continue;
			if (ship.isHulk()) continue;
			if (!ship.isTargetable()) continue;
			
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			if (checkTasks && isTaskedToAvoid(us, ship)) continue;
			
			float dist = Utils.getDistance(at, ship.getLocation());
			if (dist < shortest && dist < range) {
				shortest = dist;
				result = ship;
			}
		}
		return result;
	}
	
	
	/**
	 * Uses the entity's own location and owner for findNearestHostileEntity.
	 */
	public static CombatEntity findNearestCollidable(CombatEntity entity, CollisionClass ...classes) {
		return findNearestHostileEntity(entity.getLocation(), entity.getOwner(), classes);
	}
	/**
	 * Nearest hostile entity whose collision class appears in classes, favoring classes listed
	 * earlier. After a match is kept, later-listed classes are ignored, while the same or earlier
	 * classes still need to be closer to replace it. The result therefore depends on list order.
	 * Example with (SHIP, MISSILE): a missile at 200 is kept, and a ship at 500 does not replace
	 * it. But if a ship at 100 is seen first, every later missile is ignored.
	 */
	public static CombatEntity findNearestHostileEntity(Vector2f location, int owner, CollisionClass ...classes) {
		CombatEngine engine = CombatEngine.getInstance();
		List<CombatEntity> list = engine.getObjects().getList(CombatEntity.class);
		CombatEntity result = null;
		
		float shortestDist = Float.MAX_VALUE;
		int shortestClassIndex = CLASS_INDEX_LIMIT;
		
		engine.getFogOfWar(owner);
		
		for (CombatEntity entity : list) {
			int index = getClassIndex(entity.getCollisionClass(), classes);
			
			// The starting index CLASS_INDEX_LIMIT lets any listed class through. Unlisted
			// classes get CLASS_INDEX_LIMIT + 1 and never pass.
			if (index > shortestClassIndex)  {
				continue;
			}
			
			// Ships must be targetable.
			if (entity instanceof Ship) {
				if (!((Ship) entity).isTargetable()) {
					continue;
				}
			} else if (entity.getCollisionClass() == CollisionClass.FIGHTER || 
					   entity.getCollisionClass() == CollisionClass.SHIP) {
				continue; // fighters and ships only count when they are Ship instances
			}
			
			if (owner == entity.getOwner()) continue;
			if (entity.getOwner() == Ship.NEUTRAL_OWNER) continue;
			
			float dist = Utils.getDistance(location, entity.getLocation());
			// Entities beyond 3000 units must be visible to the owner through fog of war or, for
			// ships, the fleet's seen list.
			if (dist > 3000f && !isVisibleToOwner(owner, entity)) continue;

			if (dist < shortestDist) {
				shortestDist = dist;
				shortestClassIndex = index;
				result = entity;
			}
		}
		return result;
	}
	
	/**
	 * Lead point for moving toward target, scaled down when the target's relative motion lies
	 * along the line of sight.
	 */
	public static Vector2f getInterceptPoint(CombatEntity us, 
											CombatEntity target, float delayOverride, boolean omniTraverse) {
		return computeInterceptPoint(us, target.getLocation(), target.getVelocity(), delayOverride, omniTraverse, false);
	}
	/**
	 * Same lead point, but the full relative velocity is applied whatever its direction.
	 */
	public static Vector2f getInterceptPointForced(CombatEntity us, 
			CombatEntity target, float delayOverride, boolean omniTraverse) {
		return computeInterceptPoint(us, target.getLocation(), target.getVelocity(), delayOverride, omniTraverse, true);
	}

	/**
	 * Lead point equals target position plus relative velocity times scale. scale is 85% of the
	 * gap less our radius, divided by the closing rate plus delayOverride, and capped at 10. A
	 * closing rate of 10 or less returns null for omniTraverse and is otherwise treated as 20.
	 * Example: gap 1000, radius 100 gives 765; closing 100 gives a scale of 7.65; a relative
	 * velocity of (0,50) perpendicular to the line shifts the point by 382.5.
	 */
	public static Vector2f computeInterceptPoint(CombatEntity us, 
			Vector2f targetPos, Vector2f targetVel, float delayOverride, boolean omniTraverse, boolean forceMaxEffect) {
		Vector2f v1 = Vector2f.sub(targetVel, us.getVelocity(), new Vector2f());
		Vector2f s1 = Vector2f.sub(targetPos, us.getLocation(), new Vector2f());
		// Unit line-of-sight vector, so the dot product below is a cosine.
		Utils.normalize(s1); // normalize!
		float aR = getApproachRateOfPoints(us.getLocation(), targetPos, us.getVelocity(), targetVel);
		aR += delayOverride;
		
		if (aR <= 10f) {
			if (omniTraverse) {
				return null;
			} else {
				aR = 20f;
			}
		}
		
		Vector2f interceptPoint = new Vector2f(targetPos);
		
		// omnOff is 1 minus the absolute cosine between the line of sight and the relative
		// velocity: 1 for sideways motion, 0 for motion straight along the line.
		float omnOff = 1f - Math.abs(Vector2f.dot(s1, Utils.normalize(new Vector2f(v1))));
		
		float dist = Utils.getDistance(us.getLocation(), targetPos);
		dist = (dist - us.getCollisionRadius()) * 0.85f;
		if (dist < 0) dist = 0;
		
		float scale = dist / aR;
		if (scale > 10f) scale = 10f;

		if (forceMaxEffect) {
			interceptPoint.x += v1.x * scale;
			interceptPoint.y += v1.y * scale;
		} else {
			interceptPoint.x += v1.x * omnOff * scale;
			interceptPoint.y += v1.y * omnOff * scale;
		}
		
		return interceptPoint;
	}
	
	
	
	/**
	 * Range rate from entity a to a point moving at velB.
	 */
	public static float getRangeRateTo(CombatEntity a, Vector2f locB, Vector2f velB) {
		return getRangeRate(a.getLocation(), a.getVelocity(), locB, velB);
	}
	
	/**
	 * Distance now minus distance after one second of straight motion at the given velocities;
	 * positive means closing. Example: A at (0,0) moving (10,0) and B at (100,0) still gives 100 -
	 * 90 = 10.
	 */
	public static float getRangeRate(Vector2f locA, Vector2f velA, Vector2f locB, Vector2f velB) {
		float time = 1f;
		Vector2f stepA = new Vector2f(locA);
		Vector2f stepB = new Vector2f(locB);
		
		float oldDist = Utils.getDistance(stepA, stepB);
		
		stepA.x += velA.x * time;
		stepA.y += velA.y * time;
		stepB.x += velB.x * time;
		stepB.y += velB.y * time;
		
		float newDist = Utils.getDistance(stepA, stepB);
		return oldDist - newDist;
	}
	
	
	/**
	 * excluded is compared by reference. Explosions, missiles, custom entities and EMP arcs never
	 * match. Without includeNeutral, neutral entities (owner 100) are skipped.
	 */
	public static CombatEntity findNearestEntityExcluding(Object excluded, boolean includeNeutral,
			 											  Vector2f location, CollisionClass ...classes) {
		List<CombatEntity> list = CombatEngine.getInstance().getObjects().getList(CombatEntity.class);
		List<CollisionClass> classList = Arrays.asList(classes);
		
		float shortestDist = Float.MAX_VALUE;
		CombatEntity result = null;
		
		for (CombatEntity entity : list) {
			// Reference comparison, so an equal but distinct object is not excluded.
			if (entity == excluded) continue;
			// Plain membership test; the order of classes does not matter here, unlike
			// findNearestHostileEntity.
			if (!classList.contains(entity.getCollisionClass())) continue;
			if (entity instanceof DamagingExplosion) continue;
			if (entity instanceof Missile) continue;
			if (entity instanceof CustomCombatEntity) continue;
			if (entity instanceof EmpArcVisual) continue;
			if (entity instanceof EmpArcEntity) continue;
						
			if (!includeNeutral && entity.getOwner() == Ship.NEUTRAL_OWNER) continue;
			
			float dist = Utils.getDistance(location, entity.getLocation());
			if (dist < shortestDist) {
				shortestDist = dist;
				result = entity;
			}
		}
		return result;
	}
	
	/**
	 * Nearest ship from the engine's ship list that is not excluded, a fighter or a drone. There
	 * is no owner, hulk or targetable filter; neutral ships are kept only with includeNeutral.
	 */
	public static ShipAPI findNearestShipExcluding(Object excluded, boolean includeNeutral, Vector2f location) {
		List<ShipAPI> list = CombatEngine.getInstance().getShips();
		
		float shortestDist = Float.MAX_VALUE;
		ShipAPI result = null;
		for (ShipAPI entity : list) {
			if (entity == excluded) continue;
			if (entity.isFighter()) continue;
			if (entity.isDrone()) continue;
			if (!includeNeutral && entity.getOwner() == Ship.NEUTRAL_OWNER) continue;
			
			float dist = Utils.getDistance(location, entity.getLocation());
			if (dist < shortestDist) {
				shortestDist = dist;
				result = entity;
			}
		}
		return result;
	}
	
	
	/**
	 * Nearest entity of a listed class owned by another, non-neutral side. Ships must be
	 * targetable, and entities beyond 3000 must be visible to owner. Class order gives no
	 * priority.
	 */
	public static CombatEntity findNearestHostileOfClass(Vector2f location, int owner, CollisionClass ...classes) {
		List<CombatEntity> list = CombatEngine.getInstance().getObjects().getList(CombatEntity.class);
		List<CollisionClass> classList = Arrays.asList(classes);
		
		float shortestDist = Float.MAX_VALUE;
		CombatEntity result = null;
		
		for (CombatEntity entity : list) {
			if (!classList.contains(entity.getCollisionClass())) continue;
			if (owner == entity.getOwner()) continue;
			if (entity instanceof Ship && !((Ship) entity).isTargetable()) {
				continue;
			}
			if (entity.getOwner() == Ship.NEUTRAL_OWNER) continue;
			
			float dist = Utils.getDistance(location, entity.getLocation());
			if (dist > 3000f && !isVisibleToOwner(owner, entity)) continue;
			if (dist < shortestDist) {
				shortestDist = dist;
				result = entity;
			}
		}
		return result;
	}
	
	/**
	 * Same filter as findNearestHostileOfClass, but candidates come only from the AI grid's check
	 * iterator for a box of twice range around location. The distance is not compared with range
	 * afterwards, so a returned entity can lie beyond it.
	 */
	public static CombatEntity findNearestHostileInGrid(Vector2f location, int owner, 
														float range, CollisionClass ...classes) {
		CombatEngine engine = CombatEngine.getInstance();
		
		List<CombatEntity> list = new ArrayList<CombatEntity>();
		Iterator checkIterator = CombatEngine.getInstance().getAiGrid().getCheckIterator(location, range * 2f, range * 2f);
		while (checkIterator.hasNext()) {
			Object next = checkIterator.next();
			if (next instanceof CombatEntity) {
				CombatEntity ce = (CombatEntity) next;
				list.add(ce);
			}
		}
		
		List<CollisionClass> classList = Arrays.asList(classes);
		
		float shortestDist = Float.MAX_VALUE;
		CombatEntity result = null;
		
		engine.getFogOfWar(owner);
		
		for (CombatEntity entity : list) {
			if (!classList.contains(entity.getCollisionClass())) continue;
			if (owner == entity.getOwner()) continue;
			if (entity instanceof Ship && !((Ship) entity).isTargetable()) {
				continue;
			}
			if (entity.getOwner() == Ship.NEUTRAL_OWNER) continue;
			
			float dist = Utils.getDistance(location, entity.getLocation());
			if (dist > 3000f && !isVisibleToOwner(owner, entity)) continue;
			if (dist < shortestDist) {
				shortestDist = dist;
				result = entity;
			}
		}
		return result;
	}
	
	
	/**
	 * Nearest entity of a listed class other than us, from any side except neutral. Ships must be
	 * targetable, and there is no visibility or range filter.
	 */
	public static CombatEntity findNearestEntityOfClass(CombatEntity us, Vector2f location, CollisionClass ...classes) {
		List<CombatEntity> list = CombatEngine.getInstance().getObjects().getList(CombatEntity.class);
		List<CollisionClass> classList = Arrays.asList(classes);
		
		float shortestDist = Float.MAX_VALUE;
		CombatEntity result = null;
		
		for (CombatEntity entity : list) {
			if (!classList.contains(entity.getCollisionClass())) continue;
			if (entity == us) continue;
			if (entity instanceof Ship && !((Ship) entity).isTargetable()) {
				continue;
			}
			if (entity.getOwner() == Ship.NEUTRAL_OWNER) continue;
			
			float dist = Utils.getDistance(location, entity.getLocation());
			if (dist < shortestDist) {
				shortestDist = dist;
				result = entity;
			}
		}
		return result;
	}
	
	/**
	 * Returns the first position of col in classes, or CLASS_INDEX_LIMIT + 1 when absent.
	 */
	private static int getClassIndex(CollisionClass col, CollisionClass [] classes) {
		for (int i = 0; i < classes.length; i++) {
			if (col == classes[i]) return i;
		}
		return CLASS_INDEX_LIMIT + 1;
	}
	
	/**
	 * Turns toward dest when more than 1 degree off, using the sign of the turn angle. It then
	 * manages speed from the braking-distance estimate v * 0.5 * maxSpeed / (acceleration / 3).
	 * Example: speed 100, max 200, acceleration 150 gives 50 * 4 = 200, so only beyond 200 is the
	 * ship far. When far, or not going forwards, velocity over 90 degrees off the facing is braked
	 * and 30 to 90 degrees is driven forward. Otherwise it accelerates only below max speed. Near
	 * and forwards, it decelerates. Returns the distance.
	 */
	public static float steerToward(Ship us, Vector2f dest, boolean forwards) {
		float angle = Utils.getTurnAngle(us.getFacing(), us.getLocation(), dest);
		if (Utils.getAbsTurnAngle(us.getFacing(), us.getLocation(), dest) > 1) {
			if (angle < 0) {
				us.giveCommand(new Ship.Command(Ship.CommandType.TURN_RIGHT, null));
			} else if (angle > 0) {
				us.giveCommand(new Ship.Command(Ship.CommandType.TURN_LEFT, null));
			}
		}
		
		float speedAngle = Utils.getAbsTurnAngle(us.getFacing(), new Vector2f(0, 0), us.getVelocity());
		float dist = Utils.getDistance(dest, us.getLocation());
		
		boolean farFromDest = dist > us.getVelocity().length() * 0.5f * 
			   				 (us.getMaxSpeed() / (us.getAcceleration() / 3));
		if (farFromDest || !forwards) {
			if (speedAngle > 90) {
				us.giveCommand(new Ship.Command(Ship.CommandType.DECELERATE, null));
			} else if (speedAngle > 30) {
				us.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
			} else {
				if (us.getVelocity().length() < us.getMaxSpeed()) {
					us.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
				}
			}
		} else {
			us.giveCommand(new Ship.Command(Ship.CommandType.DECELERATE, null));
		}
		return dist;
	}
	/**
	 * Turns toward dest only when more than 5 degrees off, and returns that absolute angle so
	 * callers can tell how aligned the ship is.
	 */
	public static float turnToward(Ship us, Vector2f dest) {
		float angle = Utils.getTurnAngle(us.getFacing(), us.getLocation(), dest);
		float angle2 = Utils.getAbsTurnAngle(us.getFacing(), us.getLocation(), dest);
		if (angle2 > 5) {
			if (angle < 0) {
				us.giveCommand(new Ship.Command(Ship.CommandType.TURN_RIGHT, null));
			} else if (angle > 0) {
				us.giveCommand(new Ship.Command(Ship.CommandType.TURN_LEFT, null));
			}
		}
		return angle2;
	}
	
	/**
	 * Issues one DECELERATE when faster than speed, and returns the speed measured before the
	 * command.
	 */
	public static float decelerateToSpeed(Ship us, float speed) {
		float speedIn = us.getVelocity().length();
		if (speedIn > speed) {
			us.giveCommand(new Ship.Command(Ship.CommandType.DECELERATE, null));
		}
		return speedIn;
	}
	
	/**
	 * Points the mouse target at the target. The selected group fires only when the target lies
	 * within the selected weapon's slot arc plus 30 around the ship's facing, and within its range
	 * plus 50. The fire command carries a copy of the target location.
	 */
	public static void aimAndFireAt(Ship us, Ship target) {
		us.getMouseTarget().set(target.getLocation());
		if (Utils.isInArc(us.getFacing(), us.getSelectedWeapon().getSlot().getArc() + 30f, 
						 us.getLocation(), target.getLocation())) {
			if (Utils.getDistance(us.getLocation(), target.getLocation()) <= 
								us.getSelectedWeapon().getRange() + 50f) {
				Vector2f dest = new Vector2f(target.getLocation()); 
				us.giveCommand(new Ship.Command(Ship.CommandType.USE_SELECTED_GROUP, dest));	
			}
		}
	
	}
	
	
	/**
	 * Issues turn commands toward the point. Returns false on every path, because steerToAngle
	 * does.
	 */
	public static boolean isFacingPoint(Steerable entity, Vector2f location) {
		return isFacingPointWithin(entity, location, 0);
	}
	public static boolean isFacingPointWithin(Steerable entity, Vector2f location, float degrees) {
		return isFacingPointWithinOffset(entity, location, degrees, 0);
	}
	/**
	 * The goal heading is the bearing to the point minus degrees, so degrees rotates the goal away
	 * from the point.
	 */
	public static boolean isFacingPointWithinOffset(Steerable entity, Vector2f location, float degrees, float offset) {
		float targetAngle = Utils.getAngle(entity.getLocation(), location) - degrees;
		return steerToAngle(entity, degrees, targetAngle, offset);
	}
	public static boolean isFacingAngle(Steerable entity, float degrees, float absoluteAngle) {
		return steerToAngle(entity, degrees, absoluteAngle, 0);
	}
	
	/**
	 * Issues at most one turn command to reach absoluteAngle. correction is taken off the angular
	 * velocity before predicting where the current spin stops. A goal of Float.MAX_VALUE gives no
	 * command. Returns false on every path.
	 */
	public static boolean steerToAngle(Steerable entity, float degrees, float absoluteAngle, 
										float correction) {
		if (absoluteAngle == Float.MAX_VALUE) return false;
		
		float actualEngineVelocity = entity.getAngularVelocity() - correction;
		
		float av = Math.abs(actualEngineVelocity);
		float decel = entity.getEngineController().getTurnDeceleration();
		// Seconds to stop the current spin. Example: 60 deg/s with deceleration 40 gives 1.5 s and
		// a stopping angle of 90 - 45 = 45 degrees.
		float time = av / decel;
		
		// angle still covered while the current turn decelerates to a stop
		float au = av * time - 0.5f * decel * time * time;
		
		float newAngle = entity.getFacing() + Math.signum(actualEngineVelocity) * au;
		
		// No command is given when the predicted stopping heading is within 1 degree of the goal.
		float away = Utils.getAngleDiff(newAngle, absoluteAngle);
		
		if (away > 1) {
			float turnAngle = Utils.getSignedAngleDiff(entity.getFacing(), absoluteAngle);
			
			// If the ship is already spinning toward the goal and would overshoot it while
			// stopping, the command is reversed to brake instead.
			boolean turnSame = Math.signum(actualEngineVelocity) == Math.signum(turnAngle);
			boolean damping = au > Utils.getAngleDiff(entity.getFacing(), absoluteAngle);
			boolean decelOnTurn = turnSame && damping;
			
			if (decelOnTurn) {
				turnAngle = -turnAngle;
			}
			
			if (turnAngle < 0) {
				entity.giveCommand(new Ship.Command(Ship.CommandType.TURN_RIGHT, null));
			} else if (turnAngle >= 0) {
				entity.giveCommand(new Ship.Command(Ship.CommandType.TURN_LEFT, null));
			} 
		}
		return false;
	}
	
	public static void steerWithVelocity(Steerable entity, float angle, float speed) {
		steerToVelocityTarget(entity, angle, speed);
	}
	
	/**
	 * Chooses engine commands whose one-frame effect best raises the velocity component along
	 * angle. Each thrust option is simulated by getProjectedSpeedAfterStep and its gain over the
	 * current component is compared. speed, clamped to the effective max, only feeds the drone
	 * early return; the other commands do not aim for it. Several commands can be given in one
	 * call.
	 */
	public static void steerToVelocityTarget(Steerable entity, float angle, float speed) {
		
		Vector2f vel = entity.getVelocity();
		EngineController controller = entity.getEngineController();
		float maxSpeed = controller.getEffectiveMaxSpeed();
		
		if (false) {
			Vector2f playerLoc = CombatEngine.getInstance().getPlayerShip().getLocation();
			float mx = com.fs.starfarer.util.input.InputHelper.getMouseX();
			float my = com.fs.starfarer.util.input.InputHelper.getMouseY();
			
			Vector2f mouseLoc = new Vector2f();
			mouseLoc.x = CombatEngine.getInstance().getViewport().convertScreenXToWorldX(mx);
			mouseLoc.y = CombatEngine.getInstance().getViewport().convertScreenYToWorldY(my);
			angle = Misc.getAngleInDegrees(playerLoc, mouseLoc);
		
			System.out.println("Heading to: " + angle);
		}
		
		
		Vector2f projectedDir = Utils.getUnitVector(angle);
		float curr = Vector2f.dot(vel, projectedDir);
		if (speed > maxSpeed) {
			speed = maxSpeed;
		}
		
		// Drones do nothing when the component along angle is within 10% of their acceleration of
		// speed and almost all velocity already lies along angle. Example: acceleration 200 gives
		// a 20 tolerance; sideways drift must be under 10.
		if (entity instanceof Ship && ((Ship) entity).isDrone()) {
			float dif = Math.abs(speed - curr);
			float overME = Math.abs(curr - entity.getVelocity().length());
			float accel = entity.getEngineController().getEffectiveAcceleration();
			if (dif < accel * 0.1f && overME < 10) return;
		}
		
		int givenCount = 0;
		
		
		Vector2f dir = Utils.normalize(new Vector2f(vel));
		Vector2f face = Utils.getUnitVector(entity.getFacing());
		
		Vector2f oppDir = (Vector2f) new Vector2f(dir).negate();
		Vector2f oppFace = (Vector2f) new Vector2f(face).negate();
		Vector2f left = Utils.getUnitVector(entity.getFacing() + 90f);
		Vector2f right = Utils.getUnitVector(entity.getFacing() - 90f);
		
		// futureSpeed stays 0 and acts as a floor for the best gain. Gains are new component minus
		// current one for forward, braking along velocity, backward and both strafes.
		float futureSpeed = 0;
		float futureSpeed2 = getProjectedSpeedAfterStep(vel, projectedDir, face, controller.getEffectiveAcceleration(), maxSpeed) - curr;
		float futureSpeed3 = getProjectedSpeedAfterStep(vel, projectedDir, oppDir, controller.getEffectiveDeceleration(), maxSpeed) - curr;
		float futureSpeed4 = getProjectedSpeedAfterStep(vel, projectedDir, oppFace, controller.getEffectiveDeceleration(), maxSpeed) - curr;
		float futureSpeed5 = getProjectedSpeedAfterStep(vel, projectedDir, left, controller.getEffectiveStrafeAcceleration(), maxSpeed) - curr;
		float futureSpeed6 = getProjectedSpeedAfterStep(vel, projectedDir, right, controller.getEffectiveStrafeAcceleration(), maxSpeed) - curr;
		
		// Braking, futureSpeed3, is left out of the best and the sum, so it never raises the bar
		// for the other commands.
		float maxSpeedChange = Math.max(Math.max(Math.max(Math.max(futureSpeed, futureSpeed2), futureSpeed4), futureSpeed5), futureSpeed6);
		float sumSpeedChange = Math.max(futureSpeed2, 0) + Math.max(futureSpeed4, 0) + 
							   Math.max(futureSpeed5, 0) + Math.max(futureSpeed6, 0);

		float minSpeedChange = 0f;
		
		float maxThreshold = 0.75f;
		float sumThreshold = 0.33f;
		
		boolean debug = false;
		
		// A command fires when its gain is positive and above 75% of the best gain or 33% of the
		// summed positive gains. Example: gains forward 5, backward -3, left 1, right -1 give best
		// 5 and sum 6; forward 5 > 3.75 accelerates, while left 1 beats neither 3.75 nor 1.98.
		if (futureSpeed2 > minSpeedChange &&
			(futureSpeed2 > maxSpeedChange * maxThreshold || futureSpeed2 > sumSpeedChange * sumThreshold)) {
			// Forward and backward are exclusive: only the strictly larger gain fires, so equal
			// gains give neither. Strafes work the same way.
			if (futureSpeed2 > futureSpeed4) {
				entity.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
				if (debug) System.out.println("ACCELERATE");
				givenCount++;
			}
		} 
		if (futureSpeed4 > minSpeedChange &&
			(futureSpeed4 > maxSpeedChange * maxThreshold || futureSpeed4 > sumSpeedChange * sumThreshold)) {
			if (futureSpeed4 > futureSpeed2) {
				entity.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE_BACKWARDS, null));
				if (debug) System.out.println("ACCELERATE_BACKWARDS");
				givenCount++;
			}
		} 
		if (futureSpeed5 > minSpeedChange &&
			(futureSpeed5 > maxSpeedChange * maxThreshold || futureSpeed5 > sumSpeedChange * sumThreshold)) {
			if (futureSpeed5 > futureSpeed6) {
				entity.giveCommand(new Ship.Command(Ship.CommandType.STRAFE_LEFT, null));
				if (debug) System.out.println("STRAFE_LEFT");
				givenCount++;
			}
		} 
		if (futureSpeed6 > minSpeedChange &&
			(futureSpeed6 > maxSpeedChange * maxThreshold || futureSpeed6 > sumSpeedChange * sumThreshold)) {
			if (futureSpeed6 > futureSpeed5) {
				entity.giveCommand(new Ship.Command(Ship.CommandType.STRAFE_RIGHT, null));
				if (debug) System.out.println("STRAFE_RIGHT");
				givenCount++;
			}
		} 
		if (futureSpeed3 > minSpeedChange &&
				(futureSpeed3 > maxSpeedChange * maxThreshold || futureSpeed3 > sumSpeedChange * sumThreshold)) {
				// Braking is added only while fewer than two commands have been given this call.
				if (givenCount < 2) {
					entity.giveCommand(new Ship.Command(Ship.CommandType.DECELERATE, null));
					if (debug) System.out.println("DECELERATE");
					givenCount++;
				}
		} 
		if (debug && givenCount > 0) {
			System.out.println("GIVEN: " + givenCount);
		}
		
	}
	
	/**
	 * Velocity after accMag is applied along acc for 0.016666668 (1/60), capped at maxSpeed with
	 * its direction kept, then projected on normProjectedDir. Example: vel (100,0) and accMag 300
	 * along (0,1) give next (100,5), which projects to 5. Callers subtract the current projected
	 * speed to get the gain.
	 */
	private static float getProjectedSpeedAfterStep(Vector2f vel, Vector2f normProjectedDir, Vector2f acc, float accMag, float maxSpeed) {
		Vector2f incr = (Vector2f) new Vector2f(acc).scale(accMag * 0.016666668f);
		
		
		Vector2f next = Vector2f.add(vel, incr, new Vector2f());
		float spd = next.length();
		if (spd >= maxSpeed) {
			spd = spd - (spd - maxSpeed);
			next.scale(spd / next.length());
		}
		float result = Vector2f.dot(next, normProjectedDir);
		return result;
	}
	

	/**
	 * Pulse weapons only. Against a ship the charge needed is 0.2 + 0.8 * hull ordinal / 5;
	 * example ordinal 3 gives 0.68. Weapons that need full charge need 1. Any non-ship target then
	 * sets the need to 0.5, even for full-charge weapons, because that check comes last.
	 */
	public static boolean shouldFirePulse(Weapon laser, CombatEntity target) {
		if (!laser.isPulse()) return false;
		
		float minCharge = 1f;
		if (target instanceof Ship) {
			minCharge = 0.2f + 0.8f * ((Ship) target).getHullSize().ordinal() / 5f;
		}
		if (laser.requiresFullCharge()) {
			minCharge = 1f;
		}
		if (!(target instanceof Ship)) {
			minCharge = 0.5f;
		}
		if (laser.getChargeLevel() >= minCharge) {
			return true;
		}
		return false;
	}
	
	/**
	 * Nearest enemy strictly closer than nearest that lies outside the arc around the bearing to
	 * nearestTarget. The arc width is the target's radius over its distance in degrees, with
	 * distance floored at 100 and width capped at 150. Example: radius 200 at 1000 gives about
	 * 11.5 degrees. Ships in that arc, including nearestTarget itself, are skipped. Only wing
	 * leaders count among fighters, and fighters only when includeFighters is set.
	 */
	public static Ship findNearestNonOccludedTarget(Ship us, Ship nearestTarget, float nearest, boolean includeFighters) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		Ship result = null;
		float shortest = Float.MAX_VALUE;
		
		float avgDist = Math.max(100, Utils.getDistance(us.getLocation(), nearestTarget.getLocation()));
		float angleWidth = Math.min(150, (float) Math.toDegrees(nearestTarget.getCollisionRadius() / avgDist));
		float targetAngle = Utils.getAngle(us.getLocation(), nearestTarget.getLocation());
		
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isFighter() && !includeFighters) continue;
			if (ship.isFighter() && ship.getWing() != null && !ship.getWing().isLeader(ship)) continue;
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (!ship.isTargetable()) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			
			if (Utils.isInArc(targetAngle, angleWidth, us.getLocation(), ship.getLocation())) continue;
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist < shortest && dist < nearest) {
				shortest = dist;
				result = ship;
			}
		}
		return result;
	}
	
	

	/**
	 * True when the target sits near the way from us to dest, using its radius plus 150 as the
	 * margin.
	 */
	public static boolean isNearPath(Ship us, Vector2f dest, Ship target) {
		return isWithinConeOf(us, dest, target.getLocation(), target.getCollisionRadius() * 1f + 150);
	}
	
	/**
	 * True when src is within offset of dest. Otherwise it is true only when dest is nearer to us
	 * than src and src falls in an arc around our bearing to dest. The arc width is 2 * offset
	 * over the distance, in degrees, with distance floored at 100 and width capped at 150.
	 */
	public static boolean isWithinConeOf(Ship us, Vector2f src, Vector2f dest, float offset) {
		float dist = Misc.getDistance(src, dest);
		if (dist < offset) return true;
		
		float avgDist = Math.max(100, Utils.getDistance(us.getLocation(), dest));
		float avgDist2 = Math.max(100, Utils.getDistance(us.getLocation(), src));
		float angleWidth = Math.min(150, (float) Math.toDegrees(offset * 2f / avgDist));
		float targetAngle = Utils.getAngle(us.getLocation(), dest);
		
		if (avgDist < avgDist2 &&
			Utils.isInArc(targetAngle, angleWidth, us.getLocation(), src)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Nearest enemy to our own location, strictly inside nearest.
	 */
	public static Ship findNearestEnemyAround(Ship us, float nearest) {
		return findNearestEnemyAt(us, us.getLocation(), nearest);
	}
	public static Ship findNearestEnemyAt(Ship us, Vector2f at, float nearest) {
		return findNearestEnemyExcluding(us, at, nearest, null);
	}
	
	public static Ship findNearestEnemyExcluding(Ship us, Vector2f at, float nearest, Ship excluded) {
		return findNearestEnemyExcluding(us, at, nearest, excluded, true);
	}
	/**
	 * Nearest enemy to at, strictly inside nearest, skipping excluded, hulks, pods, untargetable
	 * and neutral ships. Only wing leaders count among fighters, and none when includeFighters is
	 * false.
	 */
	public static Ship findNearestEnemyExcluding(Ship us, Vector2f at, float nearest, Ship excluded, boolean includeFighters) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		Ship result = null;
		float shortest = Float.MAX_VALUE;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isFighter() && !includeFighters) continue;
			if (ship.isFighter() && ship.getWing() != null && !ship.getWing().isLeader(ship)) continue;
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			if (ship == excluded) continue;
			if (!ship.isTargetable()) continue;
			
			float dist = Utils.getDistance(at, ship.getLocation());
			if (dist < shortest && dist < nearest) {
				shortest = dist;
				result = ship;
			}
		}
		return result;
	}
	
	/**
	 * Nearest enemy strictly inside nearest, with every fighter and drone counted rather than only
	 * wing leaders.
	 */
	public static Ship findNearestAnyEnemy(Ship us, float nearest) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		Ship result = null;
		float shortest = Float.MAX_VALUE;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			if (!ship.isTargetable()) continue;
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist < shortest && dist < nearest) {
				shortest = dist;
				result = ship;
			}
		}
		return result;
	}
	
	/**
	 * True as soon as any targetable, non-neutral, non-hulk, non-pod enemy is strictly closer than
	 * nearest; the scan stops at the first one.
	 */
	public static boolean hasEnemyWithin(Ship us, float nearest) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			if (!ship.isTargetable()) continue;
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist < nearest) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Counts allies that are nearer to toward than to us and within range of toward. Ships with a
	 * parent station, us and the target are excluded. Fighters count only when we are a fighter,
	 * and then only wing leaders. Example: an ally 300 from toward and 800 from us with range 500
	 * counts.
	 */
	public static int countFriendlyEscortsNear(Ship us, Ship target, Vector2f toward, float range) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		int count = 0;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (us.getOwner() != ship.getOwner()) continue;
			if (ship.isFighter() && ship.getWing() != null && !ship.getWing().isLeader(ship)) continue;
			if (ship.isFighter() && !us.isFighter()) continue;
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship == us) continue;
			if (ship == target) continue;
			if (ship.getParentStation() != null) continue;
			if (us.getOwner() != ship.getOwner()) continue;
			if (isSameStationGroup(us, ship)) continue;
			
			float shipDist = Utils.getDistance(toward, ship.getLocation());
			float ourDist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (ourDist > shipDist && shipDist < range) {
				count++;
			}
		}
		return count;
	}
	
	public static int countFriendlyEscorts(Ship us, Ship target, Vector2f toward, float range) {
		return countFriendlyEscortsOfSize(us, target, toward, range, HullSize.FIGHTER);
	}
	/**
	 * Like countFriendlyEscortsNear, but the ally must also be at least size and escorting the
	 * target directly or through one intermediate ship.
	 */
	public static int countFriendlyEscortsOfSize(Ship us, Ship target, Vector2f toward, float range, HullSize size) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		int count = 0;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (us.getOwner() != ship.getOwner()) continue;
			if (ship.isFighter() && ship.getWing() != null && !ship.getWing().isLeader(ship)) continue;
			if (ship.isFighter() && !us.isFighter()) continue;
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship == us) continue;
			if (ship == target) continue;
			if (ship.getParentStation() != null) continue;
			if (ship.getHullSize().ordinal() < size.ordinal()) continue;
			if (!isEscortingTowards(ship, target)) continue;
			if (us.getOwner() != ship.getOwner()) continue;
			if (isSameStationGroup(us, ship)) continue;
			
			float shipDist = Utils.getDistance(toward, ship.getLocation());
			float ourDist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (ourDist > shipDist && shipDist < range) {
				count++;
			}
		}
		return count;
	}
	
	
	/**
	 * Either side, no fighters, no bonus ship.
	 */
	public static ManeuverTarget getManeuverTarget(Ship us) {
		return getManeuverTarget(us, Side.EITHER, false);
	}
	public static ManeuverTarget getManeuverTarget(Ship us, Side posNegOrEither, boolean includeFight) {
		return getManeuverTarget(us, posNegOrEither, includeFight, null);
	}
	
	/**
	 * Limits which edge ship getManeuverTarget may pick, by the sign of the angle from our bearing
	 * to that ship to our bearing to the enemy centroid.
	 */
	public enum Side {
		POSITIVE,
		NEGATIVE,
		EITHER,
	}
	

	/**
	 * Result of getManeuverTarget. primary is the ship to maneuver around and secondary the
	 * nearest enemy of the group; these are the same ship for a lone bonus-ship target.
	 * turnDirection is a signed angle or sign, crossing marks a pass between group members, and
	 * centroid is the size-weighted group center. The private fields are filled directly by
	 * getManeuverTarget.
	 */
	public static class ManeuverTarget {
		private Ship primary;
		private Ship secondary;
		private float turnDirection;
		private boolean crossing = false;
		
		private Vector2f centroid = new Vector2f();
		
		public Ship getPrimary() {
			return primary;
		}
		public float getTurnDirection() {
			return turnDirection;
		}
		public Ship getSecondary() {
			return secondary;
		}
		public boolean isCrossing() {
			return crossing;
		}
		public void setCrossing(boolean crossing) {
			this.crossing = crossing;
		}
		public Vector2f getCentroid() {
			return centroid;
		}
		public void setCentroid(Vector2f centroid) {
			this.centroid = centroid;
		}
	}
	
	/**
	 * Groups nearby enemies into a size-weighted centroid and picks an edge ship of that group as
	 * primary, with the nearest enemy as secondary. Enemies count within ENGAGEMENT_RANGE, or
	 * fighters up to 4400 with includeFighters; a bonus ship removes the range limit. Drones,
	 * pods, hulks and non-leader fighters are left out. With bonusShip set, only its station group
	 * is considered. Returns null with no group, with a single ship unless bonusShip is set, or
	 * with no edge ship.
	 */
	public static ManeuverTarget getManeuverTarget(Ship us, Side posNegOrEither, 
														boolean includeFighters, Ship bonusShip) {
		// The AI's current maneuver target, used at the end to decide whether to keep the edge
		// ship.
		Object mt = us.getAIFlags().getCustom(AIFlags.MANEUVER_TARGET);
		
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		Ship result = null;
		Ship edgeShip = null;
		
		float shortest = Float.MAX_VALUE;
		float leastAngleDiff = Float.MAX_VALUE;
		
		List<Ship> nearby = new ArrayList<Ship>();
		
		Vector2f centroid = new Vector2f();
		float totalWeight = 0;
		
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.getOwner() == us.getOwner()) continue;
			
			if (ship.isFighter() && ship.getWing() != null && !ship.getWing().isLeader(ship)) continue;
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;			
			if (ship.isDrone()) continue;
			
			// fighters close to a carrier that is pulling them back are ignored, as are fighters too close to small ships
			if (ship.isFighter() && ship.getWing() != null) {
				Ship source = ship.getWing().getSourceShip();
				if (source != null && 
					Utils.getDistance(ship.getLocation(), source.getLocation()) < 
						 	source.getCollisionRadius() + 700 && source.isPullBackFighters()) continue;
				
				float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
				dist -= us.getCollisionRadius();
				if (us.isFrigate() && dist < 750) continue;
				if (us.isDestroyer() && dist < 1250) continue;
			}
			
			// Without a bonus ship or includeFighters, enemies more than two size steps below us
			// are skipped unless they are destroyers or station modules.
			if (bonusShip == null && !includeFighters && 
				ship.getHullSize().ordinal() + 2 < us.getHullSize().ordinal()) {
				if (!ship.isDestroyer() && ship.getParentStation() == null) {
					continue;
				}
			}
			if (!ship.isTargetable()) continue;
			
			if (bonusShip != null) {
				if (!isSameStationGroup(ship, bonusShip)) continue;
			}
			
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			
			if (dist >= ENGAGEMENT_RANGE && (!includeFighters || dist >= 4400f) && bonusShip == null) continue;
			
			nearby.add(ship);
			float weight = Misc.getSizeNum(ship.getHullSize());
			totalWeight += weight;
			centroid.x += ship.getLocation().x * weight;
			centroid.y += ship.getLocation().y * weight;
		}
		
		// No weight means no candidate; a single candidate is returned only for a bonus-ship
		// query, as both primary and secondary, with the unnormalized centroid.
		if (totalWeight == 0) return null;
		if (nearby.size() == 1) {
			if (bonusShip != null) {
				result = nearby.get(0);
				ManeuverTarget mt2 = new ManeuverTarget();
				mt2.primary = result;
				mt2.secondary = result;
				mt2.crossing = false;
				mt2.centroid = centroid;
				return mt2;
			} else {
				return null;
			}
		}
		
		centroid.x /= totalWeight;
		centroid.y /= totalWeight;
		
		float us2Centroid = Utils.getAngle(us.getLocation(), centroid);
		float us2CentroidAngle = Utils.getVectorAngle(Utils.getOffset(us.getLocation(), centroid));
		
		boolean crossing = false;
		
		for (Iterator<Ship> iter = nearby.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			Vector2f centroidToShip = Utils.getOffset(centroid, ship.getLocation());
			Utils.normalize(centroidToShip);
			
			// whether every other ship of the group lies on the same side as the centroid
			boolean intersects = true;
			// A ship counts as an edge when every other group ship lies behind it as seen from the
			// centroid, meaning a positive dot product. leastDot keeps the smallest such dot.
			float leastDot = Float.MAX_VALUE;
			for (Ship ship2 : nearby) {
				if (ship2 == ship) continue;
				
				Vector2f inter = Utils.getOffset(ship2.getLocation(), ship.getLocation());
				Utils.normalize(inter);
				float dot = Vector2f.dot(centroidToShip, inter);
				if (!(dot > 0)) {
					intersects = false;
					break;
				}
				if (dot < leastDot) {
					leastDot = dot;
				}
			} 
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist < shortest && !ship.isDrone()) {
				shortest = dist;
				result = ship;
				// crossing is taken from the nearest ship: true when another group ship lies at
				// more than about 60 degrees from its outward direction, that is a dot below 0.5.
				crossing = leastDot < 0.5f;
			}
			
			if (intersects) {
				if (posNegOrEither != Side.EITHER) {
					float angle = Utils.getSignedAngleDiff(Utils.getAngle(us.getLocation(), ship.getLocation()), us2Centroid);
					if (posNegOrEither == Side.POSITIVE && angle < 0) continue;
					if (posNegOrEither == Side.NEGATIVE && angle > 0) continue;
				}
				
				// Among edge ships on the allowed side, the one whose direction to the centroid
				// best matches ours is kept. That is the edge facing us most directly.
				float shipToCentroidAngle = Utils.getVectorAngle(Utils.getOffset(ship.getLocation(), centroid));
				
				float diff = Utils.getAngleDiff(us2CentroidAngle, shipToCentroidAngle);
				
				if (diff < leastAngleDiff || 
					(edgeShip != null && edgeShip.isDrone() && !ship.isDrone())) {
					leastAngleDiff = diff;
					edgeShip = ship;
				}
			}
		}
		
		if (edgeShip == null) return null;
		
		ManeuverTarget mt2 = new ManeuverTarget();
		mt2.primary = edgeShip;
		mt2.secondary = result;
		mt2.crossing = crossing;
		mt2.centroid = centroid;
		
		// Default turn direction is the signed angle between the edge ship's bearing and the
		// centroid's bearing. For a crossing on a station module whose station spins at 1 deg/s or
		// more, it becomes minus the sign of that spin.
		float angle = Utils.getSignedAngleDiff(Utils.getAngle(us.getLocation(), edgeShip.getLocation()), us2Centroid);
		if (mt2.primary != null && mt2.primary.getParentStation() != null && mt2.crossing) {
			float curr = mt2.primary.getParentStation().getAngularVelocity();
			if (Math.abs(curr)>= 1f) {
				angle = -Math.signum(curr);
			}
		}
		mt2.turnDirection = angle;
		
		// The edge ship is kept when it is already the AI's maneuver target, or when there is no
		// usable nearest enemy. Otherwise, unless avoiding the border, the nearest enemy becomes
		// primary with crossing set, except within one station. Its turn direction comes from
		// getInterceptAngleChecked.
		boolean useMT = mt != null && mt2.primary == mt;
		boolean keepPrimary = useMT | (mt2.secondary == null || mt2.secondary.isDrone());
		
		if (!us.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.AVOIDING_BORDER) &&
				!keepPrimary &&
				mt2.secondary != mt2.primary && mt2.secondary != null) {
			
			boolean sameStation = mt2.primary.getParentStation() != null && mt2.secondary.getParentStation() == mt2.primary.getParentStation();
			
			mt2.primary = mt2.secondary;
			mt2.crossing = true;
			if (sameStation) mt2.crossing = false;
			mt2.turnDirection = getInterceptAngleChecked(us, mt2.primary, mt2.crossing);
		}
		
		// Ships that should stand down never cross.
		if (shouldStandDown(us)) {
			mt2.crossing = false;
		}
		
		return mt2;
	}
	
	/**
	 * Smallest of the four edge distances reported by RetreatManeuver.
	 */
	public static float getDistanceToNearestBorder(Ship us) {
		float shortestF = Float.MAX_VALUE;
		float nearF = RetreatManeuver.getDistanceToEdge(us, CombatMap.Edge.TOP);
		if (nearF < shortestF) shortestF = nearF;
		
		nearF = RetreatManeuver.getDistanceToEdge(us, CombatMap.Edge.BOTTOM);
		if (nearF < shortestF) shortestF = nearF;
		
		nearF = RetreatManeuver.getDistanceToEdge(us, CombatMap.Edge.LEFT);
		if (nearF < shortestF) shortestF = nearF;
		
		nearF = RetreatManeuver.getDistanceToEdge(us, CombatMap.Edge.RIGHT);
		if (nearF < shortestF) shortestF = nearF;
		
		return shortestF;
	}
	
	/**
	 * For each map edge within range, adds three points on that edge line: our own coordinate
	 * along the edge and 500 either side. That gives up to 12 points. They are plain Asteroid
	 * objects used only as positions.
	 */
	public static List<CombatEntity> getBorderEscapePoints(Ship us, float range) {
		List<CombatEntity> points = new ArrayList<CombatEntity>();
		
		CombatMap bounds = CombatEngine.getInstance().getCombatMap();
		
		float x = us.getLocation().x;
		float y = us.getLocation().y;
		
		float radius = 500f;
		
		float near = RetreatManeuver.getDistanceToEdge(us, CombatMap.Edge.TOP);
		if (near <= range) {
			float dest = bounds.getTop();
			points.add(createWaypointAt(x, dest));
			points.add(createWaypointAt(x + radius, dest));
			points.add(createWaypointAt(x - radius, dest));
		}
	
		near = RetreatManeuver.getDistanceToEdge(us, CombatMap.Edge.BOTTOM);
		if (near <= range) {
			float dest = bounds.getBottom();
			points.add(createWaypointAt(x, dest));
			points.add(createWaypointAt(x + radius, dest));
			points.add(createWaypointAt(x - radius, dest));
		}
		
		near = RetreatManeuver.getDistanceToEdge(us, CombatMap.Edge.LEFT);
		if (near <= range) {
			float dest = bounds.getLeft();
			points.add(createWaypointAt(dest, y));
			points.add(createWaypointAt(dest, y + radius));
			points.add(createWaypointAt(dest, y - radius));
		}
		
		near = RetreatManeuver.getDistanceToEdge(us, CombatMap.Edge.RIGHT);
		if (near <= range) {
			float dest = bounds.getRight();
			points.add(createWaypointAt(dest, y));
			points.add(createWaypointAt(dest, y + radius));
			points.add(createWaypointAt(dest, y - radius));
		}
		
		return points;
	}
	
	/**
	 * Only sets the location of a new Asteroid.
	 */
	private static CombatEntity createWaypointAt(float x, float y) {
		Asteroid entity = new Asteroid();
		entity.getLocation().set(x, y);
		return entity;
	}
	
	public static float getInterceptAngle(Ship us, CombatEntity target) {
		return getInterceptAngleChecked(us, target, false);
	}
	/**
	 * Signed angle from our bearing to the target to our bearing to the enemy centroid. Returns 0
	 * when getEnemyCentroid gives null. With checkCW and a station-module target whose station
	 * spins at 1 deg/s or more, the result is replaced by minus the sign of that spin, so ±1.
	 */
	public static float getInterceptAngleChecked(Ship us, CombatEntity target, boolean checkCW) {
		Vector2f centroid = getEnemyCentroid(us);
		if (centroid == null) return 0;
		
		Vector2f loc = us.getLocation();
		float dest = Utils.getAngle(loc, target.getLocation());
		float cen = Utils.getAngle(loc, centroid);
		float angle = Utils.getSignedAngleDiff(dest, cen);
		
		if (target != null && target instanceof Ship) {
			if (((Ship) target).getParentStation() != null && checkCW) {
				float curr = ((Ship) target).getParentStation().getAngularVelocity();
				if (Math.abs(curr) >= 1f) {
					angle = -Math.signum(curr);
				}
			}
		}
		
		return angle;
	}
	
	
	/**
	 * Size-weighted center of enemy ships within ENGAGEMENT_RANGE. Fighters, drones, pods, hulks
	 * and neutrals are skipped, as are ships more than two size steps below us unless they are
	 * destroyers or modules. Null when there are none or only one. Example: two ships weighted 1
	 * and 3 at x 0 and 400 give x 300.
	 */
	public static Vector2f getEnemyCentroid(Ship us) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		List<Ship> nearby = new ArrayList<Ship>();
		Vector2f centroid = new Vector2f();
		float totalWeight = 0;
		
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isFighter()) continue;
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship.isDrone()) continue;
			
			if (ship.getHullSize().ordinal() + 2 < us.getHullSize().ordinal()) {
				if (!ship.isDestroyer() && ship.getParentStation() == null) {
					continue;
				}
			}
			
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist < ENGAGEMENT_RANGE) {
				nearby.add(ship);
				float weight = Misc.getSizeNum(ship.getHullSize());
				totalWeight += weight;
				centroid.x += ship.getLocation().x * weight;
				centroid.y += ship.getLocation().y * weight;
			}
		}
		
		if (totalWeight == 0) return null;
		if (nearby.size() == 1) {
			return null;
		}
		
		centroid.x /= totalWeight;
		centroid.y /= totalWeight;
		return centroid;
	}
	
	/**
	 * Compares allied threat in two 140-degree arcs centered 70 degrees either side of the bearing
	 * to the target, out to that distance plus 750. Returns 1 when the +70 side is stronger, -1
	 * for the other side and 0 on a tie.
	 */
	public static float getBestFlankHeading(Ship us, Ship target) {
		float angle = Utils.getAngle(us.getLocation(), target.getLocation());
		float dist = Utils.getDistance(us.getLocation(), target.getLocation());
		dist += 750f;
		
		float leftCount = countShipsInArc(us, angle + 70, 140, dist, true, false);
		float rightCount = countShipsInArc(us, angle - 70, 140, dist, true, false);
		
		float sign = leftCount > rightCount ? 1 : -1;
		if (leftCount == rightCount) sign = 0;
		
		return sign;
	}
	
	/**
	 * Counts allied non-fighters, at most one size step smaller than us, that are nearer to both
	 * us and the target than we are to the target. Such ships are roughly between or beside the
	 * two.
	 */
	public static int countFriendlyFlankers(Ship us, Ship target) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
		float dist = Utils.getDistance(us.getLocation(), target.getLocation());
		
		int flankerCount = 0;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isFighter()) continue;
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship == us) continue;
			if (ship == target) continue;
			if (ship.getHullSize().ordinal() + 1 < us.getHullSize().ordinal()) continue;
			if (us.getOwner() != ship.getOwner()) continue;
			if (isSameStationGroup(us, ship)) continue;
			if (Utils.getDistance(us.getLocation(), ship.getLocation()) < dist &&
				Utils.getDistance(target.getLocation(), ship.getLocation()) < dist) {
				flankerCount++;
			}
		}
		return flankerCount;
	}
	
	/**
	 * Counts allies within 30 degrees of our bearing to the target whose distance from us exceeds
	 * the target distance plus both radii and stays under range. Example: target 1000 away with
	 * radii 100 and 50 needs an ally beyond 1150. Fighters other than wing leaders are skipped,
	 * and all fighters with excludeFighters.
	 */
	public static int countCoveringAllies(Ship us, Ship target, float range, boolean excludeFighters) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
		float toTarget = Utils.getDistance(us.getLocation(), target.getLocation());
		float toTargetAngle = Utils.getAngle(us.getLocation(), target.getLocation());
		
		int count = 0;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isFighter() && (ship.getWing() != null && !ship.getWing().isLeader(ship) || excludeFighters)) continue;
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship == us) continue;
			if (ship == target) continue;
			if (us.getOwner() != ship.getOwner()) continue;
			if (isSameStationGroup(us, ship)) continue;
			
			float angle = Utils.getAngle(us.getLocation(), ship.getLocation());
			float angleDiff = Utils.getAngleDiff(toTargetAngle, angle);
			float distBetween = Utils.getDistance(us.getLocation(), ship.getLocation());
			
			float threshold = target.getCollisionRadius() + ship.getCollisionRadius();
			
			if (angleDiff < 30f && distBetween > toTarget + threshold && distBetween < range) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Same test as countCoveringAllies for targetable, non-neutral enemies, within a wider
	 * 60-degree arc.
	 */
	public static int countCoveringEnemies(Ship us, Ship target, float range) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
		float toTarget = Utils.getDistance(us.getLocation(), target.getLocation());
		float toTargetAngle = Utils.getAngle(us.getLocation(), target.getLocation());
		
		int count = 0;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isFighter() && ship.getWing() != null && !ship.getWing().isLeader(ship)) continue;
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship == us) continue;
			if (ship == target) continue;
			if (!ship.isTargetable()) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			
			float angle = Utils.getAngle(us.getLocation(), ship.getLocation());
			float angleDiff = Utils.getAngleDiff(toTargetAngle, angle);
			float distBetween = Utils.getDistance(us.getLocation(), ship.getLocation());
			float threshold = target.getCollisionRadius() + ship.getCollisionRadius();
			
			if (angleDiff < 60f && distBetween > toTarget + threshold && distBetween < range) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Counts allies strictly within range, after shouldSkipAlly and skipping our station group.
	 */
	public static int countNearbyAllies(Ship us, float range) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
		int count = 0;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (shouldSkipAlly(us, ship)) continue;
			if (us.getOwner() != ship.getOwner()) continue;
			if (isSameStationGroup(us, ship)) continue;

			float distBetween = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (distBetween < range) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * As countNearbyAllies, also dropping fighters on request and any ship escorting us directly
	 * or through one intermediate.
	 */
	public static int countNearbyAlliesExcludingFighters(Ship us, float range, boolean excludeFighters) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
		int count = 0;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (shouldSkipAlly(us, ship)) continue;
			
			if (excludeFighters && ship.isFighter()) continue;
			
			if (isEscortingTowards(ship, us)) continue;
			
			if (us.getOwner() != ship.getOwner()) continue;
			if (isSameStationGroup(us, ship)) continue;

			float distBetween = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (distBetween < range) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Direct escort or an escort of an escort.
	 */
	public static boolean isEscortingTowards(Ship us, Ship target) {
		return isEscortChainTo(us, target, 0);
	}
	
	/**
	 * True when our own orders carry a light, destroyer or full escort task. Any missing manager,
	 * member or order gives false.
	 */
	public static boolean isEscorting(Ship us) {
		CombatTaskManager mgr = CombatEngine.getInstance().getTaskManager(us.getOriginalOwner(), us.isAlly());
		if (mgr == null) return false;
		
		CombatFleetManager mgrA = CombatEngine.getInstance().getFleetManager(us.getOriginalOwner());
		if (mgrA == null) return false;
		DeployedFleetMember member = mgrA.getDeployedFleetMember(us);
		if (member == null) return false;
		
		FleetMemberOrders orders = mgr.getOrdersForFleetMember(mgrA.getDeployedFleetMember(us));
		if (orders == null) return false;
		
		if (orders != null && orders.getTask() != null) {
			if (orders.getTask().getType() == CombatTaskType.LIGHT_ESCORT ||
				orders.getTask().getType() == CombatTaskType.DESTROYER_ESCORT ||
				orders.getTask().getType() == CombatTaskType.FULL_ESCORT ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Compares the tasks whose target is each ship, looked up in our task manager and our fleet
	 * manager. Any missing manager, member or task gives true, so a target not in our fleet counts
	 * as on the same task.
	 */
	public static boolean isOnSameTaskAs(Ship us, Ship target) {
		CombatTaskManager mgr = CombatEngine.getInstance().getTaskManager(us.getOriginalOwner(), us.isAlly());
		if (mgr == null) return true;
		
		CombatFleetManager mgrA = CombatEngine.getInstance().getFleetManager(us.getOriginalOwner());
		if (mgrA == null) return true;
		DeployedFleetMember memberA = mgrA.getDeployedFleetMember(us);
		if (memberA == null) return true;
		
		DeployedFleetMember member = mgrA.getDeployedFleetMember(target);
		if (member == null) return true;
		
		CombatTask taskA = mgr.getTaskForTarget(memberA);
		if (taskA == null) return true;
		CombatTask taskB = mgr.getTaskForTarget(member);
		if (taskB == null) return true;
		
		if (taskA == taskB) return true;
		
		return false;
	}
	
	/**
	 * Follows EscortTargetManeuverV3 targets from us. A direct escort matches at level 0, and one
	 * intermediate is followed at level 1. Example: A escorts B and B escorts C, so A reaches C. A
	 * chain A to B to C to D does not reach D.
	 */
	private static boolean isEscortChainTo(Ship us, Ship target, int level) {
		if (level >= 2) return false;
		
		if (us.getAI() instanceof BasicShipAI) {
			BasicShipAI ai = (BasicShipAI) us.getAI();
			if (ai.getCurrentManeuver() instanceof EscortTargetManeuverV3) {
				EscortTargetManeuverV3 man = (EscortTargetManeuverV3) ai.getCurrentManeuver();
				if (man.getTarget() == target) return true;
				if (isEscortChainTo(man.getTarget(), target, level + 1)) return true;
				return false;
			}
		} else if (us.getAI() instanceof FighterAI) {
			FighterAI ai = (FighterAI) us.getAI();
			if (ai.getCurrentManeuver() instanceof EscortTargetManeuverV3) {
				EscortTargetManeuverV3 man = (EscortTargetManeuverV3) ai.getCurrentManeuver();
				if (man.getTarget() == target) return true;
				if (isEscortChainTo(man.getTarget(), target, level + 1)) return true;
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Only BasicShipAI ships can be true here; fighter AIs are not checked.
	 */
	public static boolean isEscortingTarget(Ship us) {
		if (us.getAI() instanceof BasicShipAI) {
			BasicShipAI ai = (BasicShipAI) us.getAI();
			if (ai.getCurrentManeuver() instanceof EscortTargetManeuverV3) {
				EscortTargetManeuverV3 man = (EscortTargetManeuverV3) ai.getCurrentManeuver();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True when our side has a task with at least one assigned member whose target is this ship
	 * and whose type is one of the escort types.
	 */
	public static boolean isTaskedToEscort(Ship us) {
		CombatTaskManager mgr = CombatEngine.getInstance().getTaskManager(us.getOriginalOwner(), us.isAlly());
		if (mgr == null) return false;
		CombatFleetManager mgrB = CombatEngine.getInstance().getFleetManager(us.getOriginalOwner());
		if (mgrB == null) return false;
		
		DeployedFleetMember member = mgrB.getDeployedFleetMember(us);
		if (member == null) return false;
		
		CombatTask task = mgr.getTaskForTarget(member);
		if (task == null || task.getAssignedMembers().isEmpty()) return false;
		if (task.getType() == CombatTaskType.LIGHT_ESCORT ||
			task.getType() == CombatTaskType.DESTROYER_ESCORT ||
			task.getType() == CombatTaskType.FULL_ESCORT) return true;
		
		return false;
	}
	
	/**
	 * Asks a BasicShipAI or FighterAI whether it is engaged; other AIs and shipless members give
	 * false.
	 */
	public static boolean isEngaged(DeployedFleetMember member) {
		Ship ship = member.getShip();
		if (ship == null) return false;
		if (ship.getAI() instanceof BasicShipAI) {
			return ((BasicShipAI) ship.getAI()).isEngaged();
		} else if (ship.getAI() instanceof FighterAI) {
			return ((FighterAI) ship.getAI()).isEngaged();
		}
		return false;
	}
	
	public static boolean isEscortingManeuver(Ship us) {
		if (us.getAI() instanceof BasicShipAI) {
			if (((BasicShipAI) us.getAI()).getCurrentManeuver() instanceof EscortTargetManeuverV3) {
				return true;
			}
		} else if (us.getAI() instanceof FighterAI) {
			if (((FighterAI) us.getAI()).getCurrentManeuver() instanceof EscortTargetManeuverV3) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Target of the current escort maneuver for BasicShipAI or FighterAI; null when no escort
	 * maneuver runs or its target is not a Ship.
	 */
	public static Ship getEscortTarget(Ship us) {
		Ship target = null;
		if (us.getAI() instanceof BasicShipAI) {
			BasicShipAI ai = (BasicShipAI) us.getAI();
			if (ai.getCurrentManeuver() instanceof EscortTargetManeuverV3) {
				EscortTargetManeuverV3 man = (EscortTargetManeuverV3) ai.getCurrentManeuver();
				if (man.getTarget() instanceof Ship) {
					target = man.getTarget();
				}
			}
		} else if (us.getAI() instanceof FighterAI) {
			FighterAI ai = (FighterAI) us.getAI();
			if (ai.getCurrentManeuver() instanceof EscortTargetManeuverV3) {
				EscortTargetManeuverV3 man = (EscortTargetManeuverV3) ai.getCurrentManeuver();
				if (man.getTarget() instanceof Ship) {
					target = man.getTarget();
				}
			}
		}
		return target;
	}
	
	/**
	 * Flags come from the AI when it is one of the four known kinds. Otherwise they come from the
	 * engine's custom data under a key built from the ship id, created and stored on the first
	 * request so later calls share one object.
	 */
	public static ShipwideAIFlags getAIFlags2(Ship ship) {
		if (ship.getAI() instanceof BasicShipAI) {
			return ((BasicShipAI)ship.getAI()).getAIFlags();
		} else if (ship.getAI() instanceof FighterAI) {
			return ((FighterAI)ship.getAI()).getAIFlags();
		} else if (ship.getAI() instanceof DroneAI) {
			return ((DroneAI)ship.getAI()).getAIFlags();
		} else if (ship.getAI() instanceof ShipAIPlugin) {
			return ((ShipAIPlugin)ship.getAI()).getAIFlags();
		} else {
			// ships without an AI keep their flags in the engine's custom data
			String key = "nonAI_SAIF_" + ship.getId();
			Object test = CombatEngine.getInstance().getCustomData().get(key);
			if (test instanceof ShipwideAIFlags) {
				return (ShipwideAIFlags)test;
			} else {
				ShipwideAIFlags flags = new ShipwideAIFlags();
				CombatEngine.getInstance().getCustomData().put(key, flags);
				return flags;
			}
		}
	}

	
	/**
	 * Excludes non-leader fighters, hulks, pods, drones, station modules, ships in a station slot,
	 * and us.
	 */
	private static boolean shouldSkipAlly(Ship us, Ship ship) {
		if (ship.isFighter() && ship.getWing() != null && !ship.getWing().isLeader(ship)) return true;
		if (ship.isHulk()) return true;
		if (ship.isShuttlePod()) return true;
		if (ship.isDrone()) return true;
		if (ship.isStationModule()) return true;
		if (ship.getStationSlot() != null) return true;
		if (ship == us) return true;
		return false;
	}
	
	
	
	/**
	 * Size-limited search without an assignment requirement.
	 */
	public static Ship findAutoEscortTargetAny(Ship us) {
		return findAutoEscortTarget(us, true, (CombatFleetManagerAPI.AssignmentInfo) null);
	}
	
	/**
	 * Picks the nearest ally we should escort, or null when any ship already escorts us. The
	 * candidate must be at least our size, not a phase ship, within the range below, not escorting
	 * us, and needing help. A carrier has a variant with carrier role, no NO_AUTO_ESCORT hint and
	 * at least 66% of its fighter bays present; it instead escorts combat ships on the same task
	 * that nobody else escorts. A required assignment must match the candidate's assignment type
	 * and target. The Profiler section is closed on both returns.
	 */
	public static Ship findAutoEscortTarget(Ship us, boolean onlyIfLarger, CombatFleetManagerAPI.AssignmentInfo requiredAssignment) {
		Profiler.begin("Finding auto-escort target");
		
		if (countEscortingShips(us, null) > 0) {
			Profiler.end();
			return null;
		}
		
		CombatEngine engine = CombatEngine.getInstance();
		List<Ship> list = engine.getObjects().getList(Ship.class);
		
		boolean isCarrier = us.getVariant().isCarrier() &&
				!us.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.NO_AUTO_ESCORT) &&
				us.getLaunchBays().size() >= us.getStats().getNumFighterBays().getModifiedValue() * 0.66f;
		
		CombatTaskManager mgr = null;
		if (requiredAssignment != null) {
			mgr = engine.getTaskManager(us.getOriginalOwner(), us.isAlly());
		}
		
		Ship result = null;
		float shortest = Float.MAX_VALUE;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (shouldSkipAlly(us, ship)) continue;
			if (ship.isFighter()) continue;
			if (us.getOwner() != ship.getOwner()) continue;
			if (ship.isPhaseShip()) continue;
			if (ship.getHullSize().ordinal() < us.getHullSize().ordinal()) continue;
			
			// Base reach is 1000, 2000 for carriers and 100000 without onlyIfLarger, plus both
			// radii. Example: radii 100 and 300 make it 1400.
			float range = 1000f;
			if (isCarrier) range = 2000f;
			if (!onlyIfLarger) range = 100000f;
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist > range + ship.getCollisionRadius() + us.getCollisionRadius()) continue;
			
			// Without onlyIfLarger every candidate counts as needing help.
			boolean needsHelp = !onlyIfLarger || needsHelp(ship, us);
			
			if (isEscortingTowards(ship, us)) continue;
			if (isCarrier) {	
				// carriers escort ships on the same task that are not escorted yet
				if (!isOnSameTaskAs(us, ship)) continue;
				if (countEscortingShips(ship, us) >= 1) continue;
				if (ship.isNonCombat(false) || 
					ship.getHullSize().ordinal() + 1 < us.getHullSize().ordinal()) continue;
				
				// Carriers treat every remaining candidate as needing help.
				needsHelp = true;
				
				boolean otherIsCarrier = ship.getVariant().isCarrier() &&
						ship.getLaunchBays().size() >= ship.getStats().getNumFighterBays().getModifiedValue() * 0.66f;
				// A carrier candidate that is itself escorting something is not escorted.
				if (otherIsCarrier && isEscortingTarget(ship)) continue;
			}
			
			if (requiredAssignment != null) {
				CombatFleetManagerAPI.AssignmentInfo currentAssignment = mgr.getAssignmentFor(ship);
				if (currentAssignment == null) {
					continue;
				}
				
				if (currentAssignment.getType() != requiredAssignment.getType() ||
					currentAssignment.getTarget() != requiredAssignment.getTarget()) {
					continue;
				}
			}
			
			// For non-carriers, we escort a larger ship only if we are its nearest smaller ally
			// that does not itself need help.
			if (onlyIfLarger && !isCarrier && findNearestSmallerAlly(ship) != us) continue;			
			
			if (!needsHelp) continue;
			
			if (dist < shortest) {
				shortest = dist;
				result = ship;
			}
		}
		Profiler.end();
		return result;
	}
	
	/**
	 * Always false in the first 20 s of combat, and when us is given and should stand down.
	 * Otherwise it is true for any of: overload or vent with time left, disabled engines, flux
	 * above 0.9, hull under 25%, a capital ship, or a NEEDS_HELP flag.
	 */
	public static boolean needsHelp(Ship ship, Ship us) {
		if (CombatEngine.getInstance().getTotalElapsedTime(false) < 20f) return false;
		
		if (us != null && shouldStandDown(us)) return false;

		boolean needsHelp = false;
		needsHelp |= ship.getFluxTracker().isOverloadedOrVenting() && 
				     (ship.getFluxTracker().getOverloadTimeRemaining() > 0 || ship.getFluxTracker().getTimeToVent() > 0);
		needsHelp |= ship.getEngineController().isDisabled();
		needsHelp |= ship.getFluxLevel() > 0.9f;
		needsHelp |= ship.getHullLevel() < 0.25f;
		needsHelp |= ship.isCapital();
		ShipwideAIFlags flags = getAIFlags2(ship);
		if (flags != null) {
			needsHelp |= flags.hasFlag(AIFlags.NEEDS_HELP);
		}
		return needsHelp;
	}
	
	/**
	 * Nearest ally no larger than us, within 1000 plus both radii, that does not need help.
	 * Station modules and slotted ships are skipped. Passing null to needsHelp skips the
	 * stand-down test for the candidate.
	 */
	public static Ship findNearestSmallerAlly(Ship us) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		Ship result = null;
		float shortest = Float.MAX_VALUE;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isFighter()) continue;
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship == us) continue;
			if (ship.isStationModule()) continue;
			if (ship.getStationSlot() != null) continue;
			
			if (us.getOwner() != ship.getOwner()) continue;
			if (ship.getHullSize().ordinal() > us.getHullSize().ordinal()) continue;
			if (isSameStationGroup(us, ship)) continue;
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist > 1000 + ship.getCollisionRadius() + us.getCollisionRadius()) continue;
			if (needsHelp(ship, null)) continue;
			
			if (dist < shortest) {
				shortest = dist;
				result = ship;
			}
		}
		return result;
	}
	
	/**
	 * Allied non-fighters escorting us directly or through one intermediate, other than excluded.
	 */
	public static List<Ship> getEscortingShips(Ship us, Ship excluded) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
		List<Ship> result = new ArrayList<Ship>();
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isFighter()) continue;
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship == us) continue;
			if (ship == excluded) continue;
			if (us.getOwner() != ship.getOwner()) continue;
			if (isSameStationGroup(us, ship)) continue;
			
			if (!isEscortingTowards(ship, us)) continue;
			
			result.add(ship);
		}
		return result;
	}
	
	/**
	 * Counting form of getEscortingShips, with the same filters.
	 */
	public static int countEscortingShips(Ship us, Ship excluded) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
		int count = 0;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isFighter()) continue;
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship == us) continue;
			if (ship == excluded) continue;
			if (us.getOwner() != ship.getOwner()) continue;
			if (isSameStationGroup(us, ship)) continue;
			
			if (!isEscortingTowards(ship, us)) continue;
			
			count++;
		}
		return count;
	}
	
	
	/**
	 * Counts enemies at least minSize, wing leaders only, within range plus both radii and inside
	 * arc around the bearing to toward. Bomber fighters whose facing arc of 150 contains us bypass
	 * the size and leader filters.
	 */
	public static int countEnemiesNear(Ship us, Vector2f toward, float arc, float range, 
										HullSize minSize, CombatEntity excluded) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);

		float dir = Utils.getAngle(us.getLocation(), toward);
		
		int count = 0;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			// bombers heading for us always count
			boolean checkAll = ship.isFighter() && ship.getWing() != null && 
							   ship.getWing().getSpec().isBomber() &&
							   Utils.isInArc(ship.getFacing(), 150f, ship.getLocation(), us.getLocation());
			
			if (!checkAll && ship.getHullSize().ordinal() < minSize.ordinal()) continue;
			if (!checkAll && ship.isFighter() && ship.getWing() != null && !ship.getWing().isLeader(ship)) continue;
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship == us) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship == excluded) continue;
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist > range + us.getCollisionRadius() + ship.getCollisionRadius()) continue;
			
			if (Utils.isInArc(dir, arc, us.getLocation(), ship.getLocation())) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Counts enemy fighters within range plus both radii and inside arc around the bearing to
	 * toward. A fighter counts only if it is a bomber facing us within a 210 arc and not needing
	 * refit, or if it carries a usable STRIKE weapon.
	 */
	public static int countFightersNear(Ship us, Vector2f toward, float arc, float range) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);

		float dir = Utils.getAngle(us.getLocation(), toward);
		
		int count = 0;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship == us) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			
			if (!ship.isFighter()) continue;
			
			boolean bombing = ship.isFighter() && ship.getWing() != null && 
			   				  ship.getWing().getSpec().isBomber() &&
			   				  Utils.isInArc(ship.getFacing(), 210f, ship.getLocation(), us.getLocation());
			if (bombing) bombing = !ship.getWing().fighterNeedsRefit(ship);
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist > range + us.getCollisionRadius() + ship.getCollisionRadius()) continue;
			
			// fighters carrying strike weapons count as well
			if (!bombing && ship.isFighter()) {
				bombing = false;
				for (Iterator iter2 = ship.getUsableWeapons().iterator(); iter2.hasNext(); ) {
					WeaponAPI weap = (WeaponAPI) iter2.next();
					if (weap.hasAIHint(AIHints.STRIKE)) {
						bombing = true;
						break;
					}
				}
			}
			
			if (bombing && Utils.isInArc(dir, arc, us.getLocation(), ship.getLocation())) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Counts ships the filter accepts, within range of our location and inside arc around angle
	 * toward. An arc of 360 or more disables the arc test. loc only reaches the filter. Our
	 * station group is dropped only for a DefaultShipFilter without includeSource.
	 */
	public static int countShipsMatching(Ship us, Vector2f loc, float toward, float arc, float range, ShipFilter filter) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
		int count = 0;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (!filter.accepts(us, loc, ship)) continue;
			if (isSameStationGroup(us, ship) && filter instanceof DefaultShipFilter &&
					!((DefaultShipFilter) filter).includeSource) continue;
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist > range) continue;
			if (!(arc >= 360f) && !Utils.isInArc(toward, arc, us.getLocation(), ship.getLocation())) continue;
			
			count++;
		}
		return count;
	}
	
	/**
	 * Decides which ships countShipsMatching counts; origLocation is the loc given to that method.
	 */
	public interface ShipFilter {
		boolean accepts(Ship origin, Vector2f origLocation, Ship nearby);
	}
	/**
	 * Defaults accept any side except neutral, any size from FIGHTER up, no hulks and not the
	 * source ship. Non-leader fighters and pods are always refused. Stations and modules pass
	 * whatever their size. There is no owner test, so allies and enemies both count.
	 */
	public static class DefaultShipFilter implements ShipFilter {
		private ShipAPI.HullSize minSize = ShipAPI.HullSize.FIGHTER;
		private boolean allowHulks = false;
		private boolean allowNeutral = false;
		private boolean includeSource = false;

		public DefaultShipFilter() {}
		
		public DefaultShipFilter(ShipAPI.HullSize minSize) {
			this.minSize = minSize;
		}
		public DefaultShipFilter(ShipAPI.HullSize minSize, boolean allowHulks, boolean allowNeutral, 
								 boolean includeSource) {
			this.minSize = minSize;
			this.allowHulks = allowHulks;
			this.allowNeutral = allowNeutral;
			this.includeSource = includeSource;
		}
		
		public boolean accepts(Ship ship, Vector2f loc, Ship nearby) {
			if (nearby.isFighter() && nearby.getWing() != null && !nearby.getWing().isLeader(nearby)) return false;
			if (nearby.getHullSize().ordinal() < minSize.ordinal() && !nearby.isStation() && !nearby.isStationModule()) return false;
			if (nearby.isHulk() && !allowHulks) return false;
			if (nearby.isShuttlePod()) return false;
			if (nearby == ship && !includeSource) return false;
			if (nearby.getOwner() == Ship.NEUTRAL_OWNER && !allowNeutral) return false;
			return true;
		}
	}
	
	/**
	 * True when any other same-owner ship lies in a 30-degree arc toward the point and closer than
	 * it. The custom filter has no size, hulk or fighter limits, and because it is not a
	 * DefaultShipFilter our station group is not excluded.
	 */
	public static boolean isAllyInWay(final Ship ship,
			  								  Vector2f toward) {
		float angle = Utils.getAngle(ship.getLocation(), toward);
		float range = Utils.getDistance(ship.getLocation(), toward);
		
		int numAllies = ShipAIUtils.countShipsMatching(ship, ship.getLocation(), angle, 30, range, new ShipFilter() {

			public boolean accepts(Ship origin, Vector2f loc, Ship nearby) {
				if (nearby == ship) return false;
				if (nearby.getOwner() != ship.getOwner()) return false;
				return true;
			}
		});
		
		if (numAllies > 0) return true;
		return false;
	}
	
	/**
	 * One hull size down, staying at FIGHTER and DEFAULT at the bottom.
	 */
	public static ShipAPI.HullSize getSmallerHullSize(ShipAPI.HullSize size) {
		switch (size) {
		case DEFAULT: return HullSize.DEFAULT;
		case FIGHTER: return HullSize.FIGHTER;
		case FRIGATE: return HullSize.FIGHTER;
		case DESTROYER: return HullSize.FRIGATE;
		case CRUISER: return HullSize.DESTROYER;
		case CAPITAL_SHIP: return HullSize.CRUISER;
		}
		return size;
	}
	
	/**
	 * One hull size up, staying at CAPITAL_SHIP and DEFAULT.
	 */
	public static ShipAPI.HullSize getLargerHullSize(ShipAPI.HullSize size) {
		switch (size) {
		case DEFAULT: return HullSize.DEFAULT;
		case FIGHTER: return HullSize.FRIGATE;
		case FRIGATE: return HullSize.DESTROYER;
		case DESTROYER: return HullSize.CRUISER;
		case CRUISER: return HullSize.CAPITAL_SHIP;
		case CAPITAL_SHIP: return HullSize.CAPITAL_SHIP;
		}
		return size;
	}
	
	/**
	 * Counts enemies within range and inside arc around angle toward. Drones, pods, hulks and
	 * non-leader fighters are skipped. Ships more than two size steps below us count only as
	 * bomber wings, destroyers or station modules.
	 */
	public static int countEnemiesInArc(Ship us, float toward, float arc, float range) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
		int count = 0;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			boolean bombing = ship.getWing() != null &&
			   				  ship.getWing().getSpec().isBomber();
			
			if (ship.isFighter() && ship.getWing() != null && !ship.getWing().isLeader(ship)) continue;
			if (ship.isDrone()) continue; 
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (!bombing && 	
				ship.getHullSize().ordinal() < us.getHullSize().ordinal() - 2 &&
				!ship.isDestroyer() &&
				ship.getParentStation() == null) continue;
			if (ship == us) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist > range) continue;
			if (!Utils.isInArc(toward, arc, us.getLocation(), ship.getLocation())) continue;
			
			count++;
		}
		return count;
	}
	
	/**
	 * Allies in the arc, fighters included, with the strict size filter.
	 */
	public static int countAlliesInArc(Ship us, float toward, float arc, float range) {
		return countShipsMatchingInArc(us, toward, arc, range, true, true);
	}
	
	/**
	 * Counts same-owner ships only, within range and inside arc around toward, excluding us, our
	 * station group, drones, pods, hulks and non-leader fighters. With strict, ships more than two
	 * size steps below us are dropped unless bomber wings or station modules; unlike
	 * countEnemiesInArc, destroyers are not exempt here.
	 */
	public static int countShipsMatchingInArc(Ship us, float toward, float arc, float range,
											  boolean includeFighters, boolean strict) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
		int count = 0;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isFighter() && !includeFighters) continue;
			
			boolean bombing = ship.getWing() != null &&
			   				  ship.getWing().getSpec().isBomber();
			
			if (ship.isFighter() && ship.getWing() != null && !ship.getWing().isLeader(ship)) continue;
			if (ship.isDrone()) continue; 
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (strict && (
						   ship.getHullSize().ordinal() < us.getHullSize().ordinal() - 2 &&
						   !bombing &&
						   ship.getParentStation() == null)) continue;
			if (ship == us) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			if (us.getOwner() != ship.getOwner()) continue;
			if (isSameStationGroup(us, ship)) continue;
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist > range) continue;
			if (!Utils.isInArc(toward, arc, us.getLocation(), ship.getLocation())) continue;
			
			count++;
		}
		return count;
	}
	
	
	
	/**
	 * Counts missiles threatening us in an arc. Our own side's no-friendly-fire and fighter-class
	 * projectiles are skipped. Damage must be at least 200, with fragmentation counted at a third:
	 * 500 fragmentation gives 165 and is skipped. Guided missiles must target us, the missile must
	 * be closing, and it must lie in the arc unless the arc is 360 or more.
	 */
	public static int countMissilesIncoming(Ship us, float toward, float arc, float range) {
		List<Missile> list = CombatEngine.getInstance().getObjects().getList(Missile.class);
		
		int count = 0;
		for (Iterator<Missile> iter = list.iterator(); iter.hasNext(); ) {
			Missile missile = iter.next();
			if (missile.getOwner() == us.getOriginalOwner() &&
					(missile.getCollisionClass() == CollisionClass.MISSILE_NO_FF ||
					 missile.getCollisionClass() == CollisionClass.PROJECTILE_NO_FF ||
					 missile.getCollisionClass() == CollisionClass.RAY_FIGHTER ||
					 missile.getCollisionClass() == CollisionClass.PROJECTILE_FIGHTER)) {
				continue;
			}
			
			float dam = missile.getDamage().getDamage();
			if (missile.getDamage().getType() == DamageType.FRAGMENTATION) {
				dam *= 0.33f;
			}
			
			if (dam < 200) continue;
			
			float dist = Utils.getDistance(us.getLocation(), missile.getLocation());
			if (dist > range) continue;
			if (missile.isGuided() && ((GuidedMissileAI)missile.getAI()).getTarget() != us) continue;
			if (getApproachRate(missile, us) < 0) continue;
			if (!(arc >= 360f) && !Utils.isInArc(toward, arc, us.getLocation(), missile.getLocation())) continue;
			
			count++;
		}
		return count;
	}
	
	/**
	 * Counts missiles within 2500 that matter and arrive within maxSeconds. Damage comes from the
	 * spec's base damage times the source's missile damage multiplier, and speed is boosted by the
	 * source's missile speed bonus. Example: armor 1000 and hull 5000 make 200 damage fail the 5%
	 * test, since 250 is needed. 300 passes, because 6000 is not under 5000.
	 */
	public static int countThreateningMissiles(Ship us, float maxSeconds) {
		List<Missile> list = CombatEngine.getInstance().getObjects().getList(Missile.class);
		
		float armor = us.getArmorGrid().getArmorRating();
		
		int count = 0;
		for (Iterator<Missile> iter = list.iterator(); iter.hasNext(); ) {
			Missile missile = iter.next();
			if (missile.getOwner() == us.getOriginalOwner() &&
					(missile.getCollisionClass() == CollisionClass.MISSILE_NO_FF ||
					 missile.getCollisionClass() == CollisionClass.PROJECTILE_NO_FF ||
					 missile.getCollisionClass() == CollisionClass.RAY_FIGHTER ||
					 missile.getCollisionClass() == CollisionClass.PROJECTILE_FIGHTER)) {
				continue;
			}
			
			float range = Utils.getDistance(us.getLocation(), missile.getLocation());
			if (range > 2500) continue;
		
			MissileSpec spec = missile.getSpec();
			float baseSpeed = spec.getHullSpec().getEngineSpec().getMaxSpeed();
			MutableShipStatsAPI misStats = null;
			float baseDamage = spec.getDamage().getBaseDamage();
			
			if (missile.getSource() != null) misStats = missile.getSource().getStats();
			if (misStats != null) {
				baseSpeed = misStats.getMissileMaxSpeedBonus().computeEffective(baseSpeed);
				baseDamage *= misStats.getMissileWeaponDamageMult().getModifiedValue();
			}
			
			// missile does less than 5% of our armor in damage
			if (baseDamage < armor * 0.05f) continue;
		
			// small against both our hull and our armor
			if (baseDamage * 20f < us.getHitpoints()) {
				if (baseDamage < armor * 0.25f) {
					continue;
				}
			}
			
			float approachRate = getApproachRate(missile, us);
			// The missile is assumed able to reach full speed, so unused speed headroom is added
			// to the closing rate. Example: range 1000, closing 200, max 500 and current 400 give
			// 300, so 3.3 s. At a closing rate of 1 or less the time is 1000 s.
			float boost = Math.max(0, baseSpeed - missile.getVelocity().length());
			approachRate += boost;
			
			float dur = 1000f;
			if (approachRate > 1) dur = range / approachRate;
			
			if (!(dur <= maxSeconds)) continue;
			
			count++;
		}
		return count;
	}
	
	/**
	 * Among non-friendly missiles within 2500 that arrive within maxSeconds, with no damage
	 * filter, returns the normalized bearing of the one farthest in angle from our facing. With
	 * none it returns the normalized 0.
	 */
	public static float getClearestMissileBearing(Ship us, float maxSeconds) {
		List<Missile> list = CombatEngine.getInstance().getObjects().getList(Missile.class);
		
		float largestAngleDiff = -1000f;
		float clearestBearing = 0f;
		for (Iterator<Missile> iter = list.iterator(); iter.hasNext(); ) {
			Missile missile = iter.next();
			if (missile.getOwner() == us.getOriginalOwner() &&
					(missile.getCollisionClass() == CollisionClass.MISSILE_NO_FF ||
					 missile.getCollisionClass() == CollisionClass.PROJECTILE_NO_FF ||
					 missile.getCollisionClass() == CollisionClass.RAY_FIGHTER ||
					 missile.getCollisionClass() == CollisionClass.PROJECTILE_FIGHTER)) {
				continue;
			}
			
			float range = Utils.getDistance(us.getLocation(), missile.getLocation());
			if (range > 2500) continue;
		
			MissileSpec spec = missile.getSpec();
			float baseSpeed = spec.getHullSpec().getEngineSpec().getMaxSpeed();
			MutableShipStatsAPI misStats = null;
			
			if (missile.getSource() != null) misStats = missile.getSource().getStats();
			if (misStats != null) {
				baseSpeed = misStats.getMissileMaxSpeedBonus().computeEffective(baseSpeed);
			}
			
			float approachRate = getApproachRate(missile, us);
			float boost = Math.max(0, baseSpeed - missile.getVelocity().length());
			approachRate += boost;
			
			float dur = 1000f;
			if (approachRate > 1) dur = range / approachRate;
			
			if (!(dur <= maxSeconds)) continue;
			
			float bearing = Utils.getAngle(us.getLocation(), missile.getLocation());
			float angleDiff = Utils.getAngleDiff(bearing, us.getFacing());
			
			if (angleDiff > largestAngleDiff) {
				clearestBearing = bearing;
				largestAngleDiff = angleDiff;
			}
		}
		
		
		return Utils.normalizeAngle(clearestBearing);
	}
	
	/**
	 * Counts missiles of 200 effective damage or more within range. A missile is dropped when
	 * outside the arc, or when moving away from us with our velocity taken as zero, unless it has
	 * no engine locations. By operator precedence, engine-less missiles moving away still count.
	 */
	public static int countMissilesInArc(Ship us, float toward, float arc, float range) {
		List<Missile> list = CombatEngine.getInstance().getObjects().getList(Missile.class);
		
		int count = 0;
		for (Iterator<Missile> iter = list.iterator(); iter.hasNext(); ) {
			Missile missile = iter.next();
			if (missile.getOwner() == us.getOriginalOwner() &&
				(missile.getCollisionClass() == CollisionClass.MISSILE_NO_FF ||
				 missile.getCollisionClass() == CollisionClass.PROJECTILE_NO_FF ||
				 missile.getCollisionClass() == CollisionClass.RAY_FIGHTER ||
				 missile.getCollisionClass() == CollisionClass.PROJECTILE_FIGHTER)) {
				continue;
			}
			
			float dam = missile.getDamage().getDamage();
			if (missile.getDamage().getType() == DamageType.FRAGMENTATION) {
				dam *= 0.33f;
			}
			
			if (dam < 200) continue;
			
			float dist = Utils.getDistance(us.getLocation(), missile.getLocation());
			if (dist > range) continue;
			boolean noEngine = missile.getEngineLocations().isEmpty();
			
			if (!(arc >= 360f) && !Utils.isInArc(toward, arc, us.getLocation(), missile.getLocation()) ||
				getApproachRateOfPoints(us.getLocation(), missile.getLocation(), new Vector2f(), missile.getVelocity()) < 0 &&
				 !noEngine) continue;
			
			count++;
		}
		return count;
	}

	/**
	 * excludeFighters is passed as strict, which also drops station modules.
	 */
	public static float countThreatInArc(Ship us, float toward, float arc, float range, boolean excludeFighters) {
		return sumThreatInArcAt(us, us.getLocation(), toward, arc, range, null, excludeFighters);
	}
	/**
	 * Sums getThreatValue of enemies within range of loc and inside arc around toward. Hulks,
	 * drones, pods, neutrals, ships with locked controls, us and excluded are skipped; strict also
	 * drops fighters and station modules.
	 */
	public static float sumThreatInArcAt(Ship us, Vector2f loc, float toward, float arc, float range
			  								, Ship excluded, boolean strict) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
		float count = 0f;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (strict && (ship.isFighter() || ship.isStationModule())) continue;
			if (ship.isFighter() && ship.getWing() != null && !ship.getWing().isLeader(ship)) continue;
			if (ship.isHulk()) continue;
			if (ship.isDrone()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship == us) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.controlsLocked()) continue;
			if (ship == excluded) continue;
			
			float dist = Utils.getDistance(loc, ship.getLocation());
			if (dist > range) continue;
			
			if (!(arc >= 360f) && !Utils.isInArc(toward, arc, loc, ship.getLocation())) continue;
			count += getThreatValue(ship);
		}
		return count;
	}

	/**
	 * filteredOnly is passed on to getThreatValueFiltered.
	 */
	public static float getMaxThreatNearby(Ship us, float range, boolean filteredOnly) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
		float max = 0f;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isFighter() && ship.getWing() != null && !ship.getWing().isLeader(ship)) continue;
			if (ship.isHulk()) continue;
			if (ship.isDrone()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship == us) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.controlsLocked()) continue;
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist > range) continue;
			
			// A maximum, not a sum: one capital at 8 outweighs several frigates at 1 each.
			float threat = getThreatValueFiltered(ship, filteredOnly);
			if (threat > max) {
				max = threat;
			}
		}
		return max;
	}
	
	public static float getThreatValue(Ship ship) {
		return getThreatValueFiltered(ship, true);
	}
	
	/**
	 * DroneAI ships are fixed at 0.1. Others weigh 1 as fighters or frigates, 2 as destroyers, 4
	 * as cruisers and 8 as capitals; other sizes weigh 0. Non-combat ships get a quarter when
	 * filteredOnly, and drones a tenth. Example: a non-combat cruiser, filtered, gives 1.
	 */
	public static float getThreatValueFiltered(Ship ship, boolean filteredOnly) {
		if (ship.getAI() instanceof DroneAI) return 0.1f;
		
		boolean nonCombat = ship.isNonCombat(false);
		
		float sum = 0f;
		
		switch (ship.getHullSize()) {
		case FIGHTER: sum += 1f; break;
		case FRIGATE: sum += 1f; break;
		case DESTROYER: sum += 2f; break;
		case CRUISER: sum += 4f; break;
		case CAPITAL_SHIP: sum += 8f; break;
		}
		
		if (nonCombat && filteredOnly) sum *= 0.25f;
		if (ship.isDrone()) sum *= 0.10f;
		
		return sum;
	}
	
	public static float countShipsInArc(Ship us, float toward, float arc, float range, 
			  							boolean excludeFighters, boolean strict) {
		return countShipsInArcAt(us, us.getLocation(), toward, arc, range, excludeFighters, strict);
	}
	
	/**
	 * Sums getThreatValue of allies within range of loc and inside arc around toward. Us, our
	 * station group, hulks, pods, neutrals, locked ships and non-leader fighters are skipped;
	 * excludeFighters drops all fighters and strict drops station modules.
	 */
	public static float countShipsInArcAt(Ship us, Vector2f loc, float toward, float arc, float range, 
									  boolean excludeFighters, boolean strict) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
		float count = 0f;
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (excludeFighters && ship.isFighter()) continue;
			if (strict && ship.isStationModule()) continue;
			if (ship.isFighter() && ship.getWing() != null && !ship.getWing().isLeader(ship)) continue;
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship == us) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			if (us.getOwner() != ship.getOwner()) continue;
			if (ship.controlsLocked()) continue;
			if (isSameStationGroup(us, ship)) continue;
			
			float dist = Utils.getDistance(loc, ship.getLocation());
			if (dist > range) continue;
			
			if (!(arc >= 360f) && !Utils.isInArc(toward, arc, loc, ship.getLocation())) continue;
			count += getThreatValue(ship);
		}
		return count;
	}

	/**
	 * Sums the mass of non-ring asteroids within range and arc around loc. count is an int, so
	 * every addition drops the fraction of the running total.
	 */
	public static float countAsteroidsInArc(Ship us, Vector2f loc, float toward, float arc, float range) {
		List<Asteroid> list = CombatEngine.getInstance().getObjects().getList(Asteroid.class);
		
		int count = 0;
		for (Iterator<Asteroid> iter = list.iterator(); iter.hasNext(); ) {
			Asteroid asteroid = iter.next();
			if (asteroid.isFromRing()) continue;
			
			float dist = Utils.getDistance(loc, asteroid.getLocation());
			if (dist > range) continue;
			
			if (!(arc >= 360f) && !Utils.isInArc(toward, arc, loc, asteroid.getLocation())) continue;
			
			count += asteroid.getMass();
		}
		return count;
	}
	
	
	/**
	 * Speed along the muzzle direction, set only around getAimPoint by the lead and spread
	 * wrappers; getAimPointAtChecked lowers accuracy with it.
	 */
	public static float muzzleDirectionSpeed = 0;
	/**
	 * Delay subtracted from accuracy in getAimPointAtChecked; set only by getAimPointWithSpread.
	 */
	public static float aimDelay = 0;
	/**
	 * Divisor turning muzzleDirectionSpeed into an accuracy reduction; a value of 0 or less
	 * disables that reduction.
	 */
	public static float leadScale = 15f;
	
	/**
	 * Sets both statics, computes the aim point, then zeroes them so later plain getAimPoint calls
	 * are unaffected.
	 */
	public static Vector2f getAimPointWithSpread(Ship us, CombatEntity target, float projectileSpeed,
												 boolean omniTraverse, float speedInMuzzleDirection, float delay) {
		muzzleDirectionSpeed = speedInMuzzleDirection;
		aimDelay = delay;
		
		
		Vector2f result = getAimPoint(us, target, projectileSpeed, omniTraverse);
		
		muzzleDirectionSpeed = 0;
		aimDelay = 0;
		
		return result;
	}
	
	/**
	 * Like getAimPointWithSpread but only the muzzle speed is set; aimDelay keeps its current
	 * value.
	 */
	public static Vector2f getAimPointWithLead(Ship us, CombatEntity target, float projectileSpeed,
			 											boolean omniTraverse, float speedInMuzzleDirection) {
		muzzleDirectionSpeed = speedInMuzzleDirection;
		Vector2f result = getAimPoint(us, target, projectileSpeed, omniTraverse);
		muzzleDirectionSpeed = 0;
		return result;
	}
	
	/**
	 * Uses the ship's aim accuracy, or 1.5 when us is null.
	 */
	public static Vector2f getAimPoint(Ship us, CombatEntity target, float projectileSpeed,
			 							boolean omniTraverse) {
		float aimAccuracy = 1.5f;
		if (us != null) {
			aimAccuracy = us.getAimAccuracy();
		}
		return getAimPointAtChecked(us, aimAccuracy, target, projectileSpeed, omniTraverse);
	}

	public static Vector2f getAimPointAt(CombatEntity us, float aimAccuracy,
			  								CombatEntity target, float projectileSpeed) {
		return getAimPointAtChecked(us, aimAccuracy, target, projectileSpeed, false);
	}
	
	public static Vector2f getAimPointAtChecked(CombatEntity us, float aimAccuracy, 
			CombatEntity target, float projectileSpeed, boolean omniTraverse) {
		return getAimPointAtChecked(us, aimAccuracy, 
				target.getLocation(), 
				target.getVelocity(), 
				target.getCollisionRadius(), 
				projectileSpeed, omniTraverse);
	}
	public static Vector2f getAimPointAtChecked(CombatEntity us, float aimAccuracy, 
			Vector2f targetPos, Vector2f targetVel, float targetRad, 
			float projectileSpeed, 
			boolean omniTraverse) {
		
		// muzzleDirectionSpeed lowers aimAccuracy by muzzleDirectionSpeed / leadScale, floored
		// at 1: 1.5 with a speed of 6 becomes 1.1. aimDelay is then subtracted, again floored
		// at 1.
		if (muzzleDirectionSpeed > 0) {
			float scale = leadScale;
			if (scale > 0) {
				float offset = aimAccuracy - muzzleDirectionSpeed / scale;
				if (offset < 1) offset = 1;
				aimAccuracy = offset;
			}
		}
		float accuracy = aimAccuracy - aimDelay;
		if (accuracy < 1) accuracy = 1;
		
		// Gap between hulls, approximated as center distance minus 75% of both radii and floored
		// at 0.
		float dist = Utils.getDistance(us.getLocation(), targetPos) -
					 (us.getCollisionRadius() + targetRad) * 0.75f;
		if (dist < 0) dist = 0;
		
		Vector2f centreDirTtoI = Vector2f.sub(targetPos, us.getLocation(), new Vector2f());
		Utils.normalize(centreDirTtoI);
		
		Vector2f usVel = us.getVelocity();
		
		boolean ignoreVelocity = false;
		if (ignoreVelocity) {
			usVel = new Vector2f();
		}
		
		// For missiles, their own velocity counts less as the target gets farther. st is 2 *
		// maxSpeed / acceleration, with acceleration floored at 10. scaleMult is dist divided by
		// the larger speed minus closing speed, with that divisor floored at 100 and the result at
		// 0.1. Example: max 500 and acceleration 250 give st 4; dist 1000 with no closing gives
		// scaleMult 2, so velocity times 4/6.
		if (us instanceof Missile) {
			float closing = Vector2f.dot(targetVel, centreDirTtoI);
			float scaleMult = dist / Math.max(100f, Math.max(100, Math.max(projectileSpeed, 
									 ((Missile) us).getMaxSpeed())) - closing);
			
			float st = ((Missile) us).getMaxSpeed() / Math.max(10f, ((Missile) us).getAcceleration()) * 2f; 
			Vector2f aVel = new Vector2f(us.getVelocity());
			if (scaleMult < 0.1f) scaleMult = 0.1f;
			aVel.scale(st / (scaleMult + st));
			usVel = new Vector2f(aVel);
		}
		
		Vector2f velTtoI = Vector2f.sub(targetVel, usVel, new Vector2f());
		
		// Closing rate plus projectile speed sets how fast the shot gains. Missiles drop the
		// closing term from appRate afterwards but keep it in the scaler.
		float appRate = getApproachRateOfPoints(us.getLocation(), targetPos, usVel, targetVel); 
		float approachScaler = appRate + projectileSpeed;
		if (us instanceof Missile) {
			appRate = 0;
		}
		
		// Accuracy above 1 multiplies both rates, which shrinks the lead. Example: dist 900, no
		// closing and projectile 600 give 1.5 s of lead at accuracy 1 and 1 s at 1.5.
		approachScaler *= accuracy;
		appRate *= accuracy;
		
		// A combined rate of 10 or less is treated as 20 to avoid huge or negative leads.
		if (approachScaler <= 10f) {
			approachScaler = 20f;
		}
		if (skipShortLead && approachScaler < 100f) return null;
		
		Vector2f interceptPoint = new Vector2f(targetPos);
		
		// Lead time in seconds, clamped to 0 through 10, applied to the target's velocity relative
		// to ours.
		float scale2 = (dist + appRate * (dist / approachScaler)) / approachScaler;
		
		if (scale2 < 0) scale2 = 0;
		if (scale2 > 10f) scale2 = 10f;

		interceptPoint.x += velTtoI.x * scale2;
		interceptPoint.y += velTtoI.y * scale2;
		
		return interceptPoint;
	}
	
	/**
	 * True when the target is at least two hull sizes larger, the context's threat evaluator rates
	 * it above 0, we are not standing down and the target is a combat ship.
	 */
	public static boolean isEscortingOrLeading(Ship ship, Ship target, ShipAIContext c) {
		boolean standDown = false;
		standDown |= shouldStandDown(ship);
		
		if (target.getHullSize().ordinal() - ship.getHullSize().ordinal() >= 2 &&
			c.getThreatEvaluator().getThreat(target) > 0 && !standDown && !target.isNonCombat(false)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Clear when farther than min(1.5 * cr, cr + 150), where cr is the sum of radii. Example: cr
	 * 200 gives 300 and cr 400 gives 550. For a module whose station center is nearer to us, cr
	 * grows by the larger of the station radius and the module's offset from it. Closing faster
	 * than 250 with contact under 2 s away is never clear.
	 */
	public static boolean isClearOf(Ship us, CombatEntity other) {
		float dist = Utils.getDistance(us.getLocation(), other.getLocation());
		float cr = us.getCollisionRadius() + other.getCollisionRadius();
		if (other instanceof Ship) {
			Ship otherShip = (Ship) other;
			if (otherShip.getParentStation() != null) {
				if (Utils.getDistance(us.getLocation(), ((Ship) other).getParentStation().getLocation()) < dist) {
					float stationDist = Misc.getDistance(other.getLocation(), otherShip.getParentStation().getLocation());
					cr += Math.max(otherShip.getParentStation().getCollisionRadius(), stationDist);
				}
			}
		}
		
		float aR = getApproachRate(us, other);
		if (aR > 250) {
			float time = (dist - cr) / aR;
			if (time < 2f) return false;
		}
		if (dist > Math.min(cr * 1.5f, cr + 150f)) return true;
		
		return false;
	}

	/**
	 * Sums size weights of weapons with a STRIKE hint that still have ammo, over weapon groups 0
	 * through 6, and compares the sum with a hull threshold. The threshold is 1 for fighters and
	 * frigates, 2 for destroyers, 3 for cruisers and 6 for capitals, and 0 for other sizes, which
	 * always passes. Example: a cruiser with one medium strike weapon reaches 3.
	 */
	public static boolean isStrikeCapable(Ship ship) {
		float totalStrikeCapacity = 0f;
		for (int i = 0; i < 7; i++) {
			WeaponGroup group = ship.getWeaponGroup(i);
			if (group == null) continue;
			
			for (Weapon weapon : group.getWeapons()) {
				if (weapon.usesAmmo() && weapon.getAmmo() <= 0) continue;
						
				if (weapon.hasAIHint(AIHints.STRIKE)) {
					totalStrikeCapacity += getWeaponThreatWeight(weapon);
				}
			}
		}
		
		float minThreshold = 0f;
		switch (ship.getHullSize()) {
		case FIGHTER: minThreshold += 1f; break;
		case FRIGATE: minThreshold += 1f; break;
		case DESTROYER: minThreshold += 2f; break;
		case CRUISER: minThreshold += 3f; break;
		case CAPITAL_SHIP: minThreshold += 6f; break;
		}
		
		if (totalStrikeCapacity >= minThreshold) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Weight 1 for small, 3 for medium and 7 for large weapons, and 0 otherwise.
	 */
	public static float getWeaponThreatWeight(Weapon weapon) {
		float weight = 0f;
		switch (weapon.getSize()) {
		case SMALL: weight += 1f; break;
		case MEDIUM: weight += 3f; break;
		case LARGE: weight += 7f; break;
		}
		return weight;
	}
	
	/**
	 * Shieldless hit radius toward from, capped at the collision radius and divided by it, giving
	 * 0 to 1. A collision radius of 0 or less gives 1. Example: hull edge at 80 with radius 100
	 * gives 0.8.
	 */
	public static float getProximityRatio(CombatEntity from, CombatEntity target) {
		float dist = getHitRadius(from.getLocation(), target, false);
		float radius = target.getCollisionRadius();
				
		if (dist > radius) dist = radius;
		
		if (radius <= 0) return 1f;
		float proxRatio = dist / radius;
		return proxRatio;
	}
	
	/**
	 * Same ratio measured from a plain location.
	 */
	public static float getProximityRatioAt(Vector2f location, CombatEntity target) {
		float dist = getHitRadius(location, target, false);
		float radius = target.getCollisionRadius();
				
		if (dist > radius) dist = radius;
		
		if (radius <= 0) return 1f;
		float proxRatio = dist / radius;
		return proxRatio;
	}
	
	/**
	 * For ShipAIPlugin AIs, a Ship stored as the MANEUVER_TARGET flag takes priority; otherwise
	 * the ship's own target. Null ship gives null.
	 */
	public static Ship getEffectiveTarget(Ship ship) {
		if (ship == null) return null;
		if (ship.getAI() instanceof ShipAIPlugin) {
			ShipAIPlugin ai = (ShipAIPlugin) ship.getAI();
			if (ai.getAIFlags() != null && 
				ai.getAIFlags().hasFlag(AIFlags.MANEUVER_TARGET) && 
				ai.getAIFlags().getCustom(AIFlags.MANEUVER_TARGET) instanceof Ship) {
				return (Ship) ai.getAIFlags().getCustom(AIFlags.MANEUVER_TARGET);
			}
		}
		return ship.getShipTarget();
	}
	
	/**
	 * Distance from a ship's center to the edge facing location. Non-ships just use the collision
	 * radius. With considerShields and a raised shield covering location, it uses the shield edge
	 * plus 10, if the line from the ship center to location crosses the shield chord spanning 10
	 * degrees either side of the bearing. Otherwise the hull is an ellipse.
	 */
	public static float getHitRadius(Vector2f location, CombatEntity targetEntity, boolean considerShields) {
		if (!(targetEntity instanceof Ship)) return targetEntity.getCollisionRadius();
		Ship target = (Ship) targetEntity;
		
		if (considerShields) {
			Shield shield = target.getShield();
			if (shield != null && shield.isOn()) {
				if (Utils.isInArc(shield.getFacing(), shield.getActiveArc(), shield.getLocation(), location)) {
					
					float arc = 10f;
					float v = Utils.getAngle(shield.getLocation(), location); // bearing from the shield center
					Vector2f one = Utils.getUnitVector(v - arc);
					Vector2f two = Utils.getUnitVector(v + arc);
					Vector2f three = Utils.getUnitVector(v);
					
					one.scale(shield.getRadius());
					two.scale(shield.getRadius());
					three.scale(shield.getRadius());
					
					Vector2f.add(one, shield.getLocation(), one);
					Vector2f.add(two, shield.getLocation(), two);					
					Vector2f.add(three, shield.getLocation(), three);
					
					Vector2f halfArcIntersect = Geometry.getSegmentIntersection(one, two, target.getLocation(), location);
					if (halfArcIntersect != null) {
						float comp = Utils.getDistance(target.getLocation(), three);
						return comp + 10f;
					}
				}
			}
			
		}
		
		// otherwise approximate the hull by an ellipse fitted to the sprite
		float width = target.getSprite().getWidth();
		float height = target.getSprite().getHeight();
		float originX = target.getSprite().getCenterX();
		float originY = target.getSprite().getCenterY();
		
		// Sprite centers of -1 mean no offset. Otherwise the ellipse is shifted by how far the
		// center sits from the sprite's middle, with the sign chosen by which half faces location.
		float yOff = 0f;
		if (originY != -1) yOff = height / 2f - originY;
		float xOff = 0f;
		if (originX != -1) xOff = width / 2f - originX;
		
		float ratio = width / height;
		
		float facing = target.getFacing();
		float direct = Utils.getAngle(target.getLocation(), location);
		float direct2 = Utils.getAngleDiff(facing, direct);
		boolean posAngle = !(direct2 > 90f);
		boolean posExt = Utils.getSignedAngleDiff(facing, direct) > 0;
		
		// Semi-axis along the facing is half the sprite height, capped at the collision radius;
		// the side semi-axis keeps the sprite's aspect ratio.
		float yRadius = Math.min(height / 2f, target.getCollisionRadius());
		float xRadius = yRadius * ratio;

		float yRadiusAdj = yRadius + yOff;
		float xRadiusAdj = xRadius + xOff;
		
		if (!posAngle) yRadiusAdj = yRadius - yOff;
		if (posExt) xRadiusAdj = xRadius - xOff;
		
		float radiusS = Math.min(yRadiusAdj, xRadiusAdj);
		float radiusL = Math.max(yRadiusAdj, xRadiusAdj);
		// ab / sqrt((b cos t)^2 + (a sin t)^2) is the ellipse radius at angle t. Example: height
		// 200 and width 100 with no offset give 110 straight ahead and 60 abeam, after the 10
		// added below.
		float ellipseAngle = Utils.normalizeAngle(direct - facing - 90f);
		
		float radius = 0f;
				
		if (yRadiusAdj > xRadiusAdj) {
			radius = radiusS * radiusL / (float) Math.sqrt(
					Math.pow(radiusL * (float) Math.cos(Math.toRadians(ellipseAngle)), 2) +
					Math.pow(radiusS * (float) Math.sin(Math.toRadians(ellipseAngle)), 2));
		} else {
			radius = radiusS * radiusL / (float) Math.sqrt(
					Math.pow(radiusL * (float) Math.sin(Math.toRadians(ellipseAngle)), 2) +
					Math.pow(radiusS * (float) Math.cos(Math.toRadians(ellipseAngle)), 2));
		}
		
		radius += 10f;
		
		return radius;
	}
	
	/**
	 * Builds the enemy group as getManeuverTarget does, within ENGAGEMENT_RANGE. It returns false
	 * for an empty or single-ship group. Otherwise it returns true once any other group ship gives
	 * a dot below 0.5 between the centroid-to-target direction and its own direction to the
	 * target. checkRange is unbounded, so the distance test always passes.
	 */
	public static boolean isFlankedBy(Ship us, Ship target) {
		List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
		float checkRange = Float.MAX_VALUE;
		
		List<Ship> nearby = new ArrayList<Ship>();
		
		Vector2f centroid = new Vector2f();
		float totalWeight = 0;
		
		for (Iterator<Ship> iter = list.iterator(); iter.hasNext(); ) {
			Ship ship = iter.next();
			if (ship.isFighter() && ship.getWing() != null && !ship.getWing().isLeader(ship)) continue;
			if (ship.isHulk()) continue;
			if (ship.isShuttlePod()) continue;
			if (ship.isDrone()) continue;
			
			if (ship.getHullSize().ordinal() < us.getHullSize().ordinal() - 2 && 
				!ship.isDestroyer() &&
				ship.getParentStation() == null) continue;

			if (!ship.isTargetable()) continue;
			
			if (us.getOwner() == ship.getOwner()) continue;
			if (ship.getOwner() == Ship.NEUTRAL_OWNER) continue;
			
			float dist = Utils.getDistance(us.getLocation(), ship.getLocation());
			if (dist >= ENGAGEMENT_RANGE) continue;
			
			nearby.add(ship);
			float weight = Misc.getSizeNum(ship.getHullSize());
			totalWeight += weight;
			centroid.x += ship.getLocation().x * weight;
			centroid.y += ship.getLocation().y * weight;
		}
		
		if (totalWeight == 0) return false;
		if (nearby.size() == 1) return false;
		
		centroid.x /= totalWeight;
		centroid.y /= totalWeight;
		
		Vector2f centroidToTarget = Utils.getOffset(centroid, target.getLocation());
		Utils.normalize(centroidToTarget);
		
		boolean wellSeparated = false;
		float leastDot = Float.MAX_VALUE;
		for (Ship ship : nearby) {
			if (ship == target) continue;

			Vector2f shipToTarget = Utils.getOffset(ship.getLocation(), target.getLocation());
			Utils.normalize(shipToTarget);
			float dot = Vector2f.dot(centroidToTarget, shipToTarget);
			if (!(dot > 0)) {
				wellSeparated = true;
				break;
			}
			
			if (Utils.getDistance(us.getLocation(), target.getLocation()) < checkRange) {
				if (dot < leastDot) {
					leastDot = dot;
					if (leastDot < 0.5f) {
						return true;
					}
				}
			}
		}
		
		if (wellSeparated) return true;
		
		return false;
	}
	
	/**
	 * Visible through the side's fog of war, either directly or through the leader of any of its
	 * wings.
	 */
	public static boolean isVisibleTo(int side, Ship ship) {
		if (ship == null) return false;
		FogOfWar fog = CombatEngine.getInstance().getFogOfWar(side);
		if (fog.isVisible(ship)) return true;
		
		for (LaunchBay bay : ship.getLaunchBays()) {
			if (bay.getWing() == null || bay.getWing().getLeader() == null) continue;
			if (fog.isVisible(bay.getWing().getLeader())) return true;
		}
		return false;
	}
	/**
	 * True when the side's fleet manager lists the ship's deployed member among seen enemies.
	 */
	public static boolean isSeenByFleet(int side, Ship ship) {
		if (ship == null) return false;
		
		CombatFleetManager us = CombatEngine.getInstance().getFleetManager(side);
		CombatFleetManager them = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		
		DeployedFleetMember member = them.getDeployedFleetMember(ship);
		if (member == null) return false;
		
		if (us.getSeenEnemies().contains(member)) return true;
		return false;
	}
	/**
	 * Fog of war first, skipped when the side has none; then, for ships only, the fleet's seen
	 * list.
	 */
	public static boolean isVisibleToOwner(int side, CombatEntity entity) {
		if (entity == null) return false;
		
		FogOfWar fog = CombatEngine.getInstance().getFogOfWar(side);
		if (fog != null && fog.isVisible(entity)) return true;

		if (!(entity instanceof Ship)) return false;
		return isSeenByFleet(side, (Ship) entity);
	}
	
	/**
	 * A personality override in a BasicShipAI config wins over the ship's own value.
	 */
	public static String getPersonality(Ship ship) {
		String personality = ship.getPersonality();
		if (ship.getAI() instanceof BasicShipAI) {
			ShipAIConfig config = ((BasicShipAI) ship.getAI()).getConfig();
			if (config != null && config.personalityOverride != null) {
				personality = config.personalityOverride;
			}
		}
		return personality;
	}
	
	/**
	 * True when the BasicShipAI's current orders carry an INTERCEPT task.
	 */
	public static boolean isInterceptingOrder(Ship ship) {
		if (ship.getAI() instanceof BasicShipAI) {
			OrderResponseModule ai = ((BasicShipAI) ship.getAI()).getOrderResponseModule();
			if (ai.getOrders() != null && ai.getOrders().getTask()  != null && 
				ai.getOrders().getTask().getType() == CombatTaskType.INTERCEPT) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True when the BasicShipAI's current orders carry a STRIKE task.
	 */
	public static boolean isStrikingOrder(Ship ship) {
		if (ship.getAI() instanceof BasicShipAI) {
			OrderResponseModule ai = ((BasicShipAI) ship.getAI()).getOrderResponseModule();
			if (ai.getOrders() != null && ai.getOrders().getTask()  != null && 
				ai.getOrders().getTask().getType() == CombatTaskType.STRIKE) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Risk from lost combat readiness, usually 0 to 0.4, plus a low-CR term. amount is the
	 * remaining peak time over min(90, no-CR-loss seconds), capped at 1, and risk is 0.4 * (1 -
	 * amount). Once positive, it gains 0.4 times how far CR is below 0.6. Timid or cautious ships
	 * halve it. Example: 45 of 90 s left gives 0.2; CR 0.4 adds 0.08; cautious gives 0.14.
	 */
	public static float getCRRiskPenalty(Ship ship) {
		boolean isCautious = "cautious".equals(getPersonality(ship));
		boolean isTimid = "timid".equals(getPersonality(ship));
		
		float time = Math.min(90f, ship.getHullSpec().getNoCRLossSeconds());
		float noCRTime = ship.getMutableStats().getPeakCRDuration().computeEffective(ship.getHullSpec().getNoCRLossTime());
		noCRTime -= ship.getTimeDeployedForCRReduction();
		noCRTime = Math.max(0, noCRTime);
		
		float amount = noCRTime / time;
		if (amount > 1) amount = 1;
		
		float risk = 1f - amount;
		risk *= 0.4f;
		
		if (risk > 0) {
			risk += Math.max(0, 0.6f - ship.getCurrentCR()) * 0.4f;
		}
		
		if (isTimid || isCautious) {
			risk *= 0.5f;
		}
		
		return risk;
	}
	
	/**
	 * True for combat ships when the side is in full assault, or the ship is intercepting,
	 * striking while not a carrier, or reckless. Non-combat ships are never true.
	 */
	public static boolean shouldStandDown(Ship ship) {
		CombatTaskManager mgr = CombatEngine.getInstance().getTaskManager(ship.getOriginalOwner(), ship.isAlly());
		
		boolean expendableState = isInterceptingOrder(ship);
		expendableState |= isStrikingOrder(ship) && !ship.isCarrier();
		
		boolean reckless = "reckless".equals(getPersonality(ship));
		expendableState |= reckless;
		
		boolean result = !((!mgr.isFullAssault() && !expendableState) || ship.isNonCombat(true));
		return result;
	}
	
	/**
	 * Cruise speed, doubled for phase ships under 0.2 hard flux, plus the system's speed-boost
	 * hint.
	 */
	public static float getCruiseSpeedWithBoost(Ship ship) {
		float maxSpeed = ship.getEngineController().getCruiseSpeed();
		if (ship.getPhaseCloak() != null) {
			if (ship.getHardFluxLevel() < 0.2f) {
				maxSpeed *= 2f;
			}
		}
		if (ship.getSystem() != null) {
			maxSpeed += ship.getSystem().getSpec().getAIHints().getSpeedBoost();
		}
		return maxSpeed;
	}
	
}
