package com.fs.starfarer.combat;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.ai.BasicShipAI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.carrier.FighterWing;
import com.fs.starfarer.combat.fog.FogOfWar;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.prototype.Utils;

/** One side of the battle: the members it has deployed and its task managers (own and allied). */
public class CombatFleetManager {

	/** A fleet member on the battlefield with the ship it deployed as; tasks can target it. */
	public static class DeployedFleetMember implements CombatTask.TaskTarget {
		private FleetMember member;
		private Ship ship;
		private boolean ally;

		public DeployedFleetMember(FleetMember member, Ship ship, boolean ally) {
			this.member = member;
			this.ship = ship;
			this.ally = ally;
		}

		public FleetMember getMember() {
			return member;
		}

		public Ship getShip() {
			return ship;
		}

		public Vector2f getLocation() {
			return ship.getLocation();
		}

		/** The side it was deployed for, even after it became a hulk. */
		public int getOwner() {
			return ship.getOriginalOwner();
		}

		public boolean isAlly() {
			return ally;
		}

		public boolean isStationModule() {
			return ship.isStationModule();
		}

		public boolean isFighterWing() {
			return member.isFighterWing();
		}

		/** The wing, when the member is a fighter wing; else null. */
		public FighterWing getWingIfFighter() {
			return isFighterWing() ? ship.getWing() : null;
		}

		@Override
		public String toString() {
			return member.toString();
		}
	}

	private int owner;
	private List<DeployedFleetMember> deployed = new ArrayList<DeployedFleetMember>();
	private CombatTaskManager taskManager;
	private CombatTaskManager allyTaskManager;

	public CombatFleetManager(int owner) {
		this.owner = owner;
		taskManager = new CombatTaskManager(this, false);
		allyTaskManager = new CombatTaskManager(this, true);
	}

	/**
	 * Puts the member's ship on the battlefield at loc, facing the given way, with the member's
	 * damage, and returns it.
	 */
	public DeployedFleetMember deploy(FleetMember member, Vector2f loc, float facing, boolean ally) {
		Ship ship = new Ship(member, owner);
		ship.getLocation().set(loc);
		ship.setFacing(facing);
		ship.setAlly(ally);
		DeployedFleetMember d = new DeployedFleetMember(member, ship, ally);
		deployed.add(d);
		CombatEngine.getInstance().addEntity(ship);
		ship.setAI(new BasicShipAI(ship));
		// the ship starts with the damage its member carries from earlier battles
		member.getStatus().applyToShip(ship, 0);
		return d;
	}

	public void advance(float amount) {
		taskManager.advance(amount);
		allyTaskManager.advance(amount);
	}

	public int getOwner() {
		return owner;
	}

	public List<DeployedFleetMember> getDeployed() {
		return deployed;
	}

	/** The deployed member of the ship, or null. */
	public DeployedFleetMember getDeployedFleetMember(Ship ship) {
		for (DeployedFleetMember d : deployed) {
			if (d.getShip() == ship) return d;
		}
		return null;
	}

	/** The deployed member nearest loc that is not a hulk, or null; fighters only if includeFighters. */
	public DeployedFleetMember findClosestToLocation(Vector2f loc, boolean includeFighters) {
		DeployedFleetMember best = null;
		float bestDist = Float.MAX_VALUE;
		for (DeployedFleetMember d : deployed) {
			if (d.getShip().isHulk() || (!includeFighters && d.getShip().isFighter())) continue;
			float dist = Utils.getDistance(loc, d.getLocation());
			if (dist < bestDist) {
				bestDist = dist;
				best = d;
			}
		}
		return best;
	}

	/** The task manager of this side's own fleet, or of its allies'. */
	public CombatTaskManager getTaskManager(boolean ally) {
		return ally ? allyTaskManager : taskManager;
	}

	/** The enemy members this side's fog of war shows now. */
	public List<DeployedFleetMember> getSeenEnemies() {
		List<DeployedFleetMember> result = new ArrayList<DeployedFleetMember>();
		CombatEngine engine = CombatEngine.getInstance();
		CombatFleetManager enemy = engine.getEnemyFleetManager(owner);
		FogOfWar fog = engine.getFogOfWar(owner);
		for (DeployedFleetMember d : enemy.getDeployed()) {
			if (fog.isVisible(d.getLocation())) result.add(d);
		}
		return result;
	}
}
