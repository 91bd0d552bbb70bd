package com.fs.starfarer.combat.fog;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.base.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

/** What one side sees: the points within the sight radius of any of its working ships. */
public class FogOfWar {

	private int owner;

	public FogOfWar(int owner) {
		this.owner = owner;
	}

	public boolean isVisible(Vector2f point) {
		CombatFleetManager manager = CombatEngine.getInstance().getFleetManager(owner);
		for (CombatFleetManager.DeployedFleetMember member : manager.getDeployed()) {
			Ship ship = member.getShip();
			if (ship.isHulk()) continue;
			if (Utils.getDistance(ship.getLocation(), point) <= ship.getHullSpec().getSightRadius()) return true;
		}
		return false;
	}

	/** The side's own entities are always visible. */
	public boolean isVisible(CombatEntity entity) {
		return entity.getOwner() == owner || isVisible(entity.getLocation());
	}
}
