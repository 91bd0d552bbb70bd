/*
 * Keeps one fleet member's damage state between battles: one ShipStatus per fighter of a wing, or
 * one for the ship plus one per module slot of its variant. Each ShipStatus holds a hull fraction,
 * an optional per-cell armor grid where null means full armor, detach flags and the damage taken
 * since the last reset. Combat results come in through updateFromShip or updateFromAutoresolveData
 * and go back out through applyToShip at deployment. Abstract damage and the repair methods edit
 * the same state in between. Most outer methods loop over every status, but repair gives its
 * amount only to the first status that needs it.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberStatusAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.campaign.autoresolve.AutoresolveMemberData;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.renderers.damage.DamageRenderer;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Fans calls out over the per-ship statuses and averages their results, so a member with modules
 * or fighters reports one combined hull, armor and damage figure.
 */
public class FleetMemberStatus implements DoNotObfuscate, FleetMemberStatusAPI {

	/**
	 * Fixed length from construction. For ships, index 0 is the main hull and index k is the
	 * variant's module slot k-1, in the order getModuleSlotsFor returns them.
	 */
	private ShipStatus [] status;
	private FleetMember member;
	/**
	 * When set, ShipStatus.applyDamage draws hit positions from this generator instead of
	 * Math.random, so hit placement can be repeated. Being transient, it is not kept when the
	 * object is serialized.
	 */
	private transient Random random;
	
	/**
	 * Sizes the array from the member, for example 4 statuses for a wing of 4 fighters, or 3 for a
	 * ship whose variant has 2 module slots.
	 */
	public FleetMemberStatus(FleetMember member) {
		this.member = member;
		if (member.isFighterWing()) {
			status = new ShipStatus[member.getWingSpec().getNumFighters()];
		} else {
			status = new ShipStatus[1 + getModuleSlotsFor(member.getVariant()).size()];
		}
		for (int i = 0; i < status.length; i++) {
			status[i] = new ShipStatus(this);
		}
	}

	public Random getRandom() {
		return random;
	}
	public void setRandom(Random random) {
		this.random = random;
	}

	/**
	 * Plain average over all statuses, for example hulls 1.0, 0.5 and 0 give 0.5, so a lost module
	 * lowers the member's figure.
	 */
	public float getHullFraction() {
		float f = 0f;	
		for (int i = 0; i < status.length; i++) {
			f += status[i].hullFraction;
		}
		return f / status.length;
	}
	/**
	 * Writes index 0 directly without the clamping that the indexed overload gets through
	 * ShipStatus.setHullFraction.
	 */
	public void setHullFraction(float hullFraction) {
		status[0].hullFraction = hullFraction;
	}

	/**
	 * False is stored as null, so a cleared flag and a never-set flag look the same. An index past
	 * the end is ignored, but a negative one throws.
	 */
	public void setDetached(int index, Boolean val) {
		if (index >= status.length) return;
		if (val != null && val == false) val = null;
		status[index].detached = val;
	}

	public void setPermaDetached(int index, Boolean val) {
		if (index >= status.length) return;
		if (val != null && val == false) val = null;
		status[index].permaDetached = val;
	}

	public void setHullFraction(int index, float hullFraction) {
		if (index >= status.length) return;
		status[index].setHullFraction(hullFraction);
	}

	public float getHullFraction(int index) {
		if (index >= status.length) return 0;
		return status[index].getHullFraction();
	}

	public boolean isDetached(int index) {
		if (index >= status.length) return false;
		if (status[index].detached != null && status[index].detached == true) return true;
		return false;
	}

	public boolean isPermaDetached(int index) {
		if (index >= status.length) return false;
		if (status[index].permaDetached != null && status[index].permaDetached == true) return true;
		return false;
	}

	
	public void disable() {
		for (int i = 0; i < status.length; i++) {
			status[i].disable();
		}
	}

	/**
	 * For every status that is not perma-detached, clears detached and raises hull to at least a
	 * random value in [0.01, 0.10). Hulls already above that value are left as they are.
	 */
	public void repairDisabledABit() {
		for (int i = 0; i < status.length; i++) {
			if (!status[i].isPermaDetached()) {
				status[i].detached = null;
				if (i != 0 && !((float) Math.random() > 0.67f)) {
					status[i].hullFraction = Math.max(0.01f + 0.09f * (float) Math.random(), status[i].hullFraction);
				} else {
					status[i].hullFraction = Math.max(0.01f + 0.09f * (float) Math.random(), status[i].hullFraction);
				}
			}
		}
	}
	
	/**
	 * A null armor grid is this class's marker for undamaged armor, so dropping it restores all
	 * armor.
	 */
	public void repairFully() {
		for (int i = 0; i < status.length; i++) {
			if (!status[i].isPermaDetached()) {
				status[i].detached = null;
				status[i].hullFraction = 1f;
				status[i].armorCellFractions = null;
			}
		}
	}
	
	/**
	 * Statuses at zero hull stay at zero, so fighters that were destroyed are not brought back.
	 */
	public void repairFullyNoNewFighters() {
		for (int i = 0; i < status.length; i++) {
			if (!status[i].isPermaDetached() && status[i].hullFraction > 0) {
				status[i].detached = null;
				status[i].hullFraction = 1f;
				status[i].armorCellFractions = null;
			}
		}
	}
	
	public void applyHullFractionDamage(float fraction) {
		applyHullFractionDamage(fraction, 0);
	}
	
	public void applyHullFractionDamage(float fraction, int statusIndex) {
		status[statusIndex].applyHullFractionDamage(fraction);
	}
	
	public int getNumStatuses() {
		return status.length;
	}
	/**
	 * Counts every status with hull above zero, which for a ship includes the main hull and its
	 * modules.
	 */
	public int getNumExistingFighters() {
		int num = 0;
		for (int i = 0; i < status.length; i++) {
			if (status[i].hullFraction > 0) num++;
		}
		return num;
	}
	
	public void applyDamage(float damage) {
		applyDamage(damage, 0f);
	}
	/**
	 * With more than one status, a hit goes to a uniformly picked status that still has hull. If
	 * none has hull left, the damage is dropped. A single status always takes the hit, even at
	 * zero hull.
	 */
	public void applyDamage(float damage, float hullDamage) {
		if (status.length != 1) {
			WeightedRandomPicker<Integer> picker = new WeightedRandomPicker<Integer>();
			for (int i = 0; i < status.length; i++) {
				if (status[i].hullFraction > 0) {
					picker.add(i);
				}
			}
			Integer pick = picker.pick();
			if (pick != null) {
				status[pick].applyDamage(damage, hullDamage);
			}
		} else {
			status[0].applyDamage(damage, hullDamage);
		}
	}
	
	public float getHullDamageTaken() {
		float dmg = 0;
		for (int i = 0; i < status.length; i++) {
			dmg += status[i].hullDamageTaken;
		}
		return dmg / status.length;
	}
	public float getArmorDamageTaken() {
		float dmg = 0;
		for (int i = 0; i < status.length; i++) {
			dmg += status[i].armorDamageTaken;
		}
		return dmg / status.length;
	}
	public void resetDamageTaken() {
		for (int i = 0; i < status.length; i++) {
			status[i].resetDamageTaken();
		}
	}
	
	public void resetAmmoState() {
		for (int i = 0; i < status.length; i++) {
			status[i].resetAmmoState();
		}
	}
	
	/**
	 * Detached statuses count as needing repair even when their hull and armor are full.
	 */
	public boolean needsRepairs() {
		boolean needs = false;
		for (int i = 0; i < status.length; i++) {
			needs |= status[i].isDetached();
		}
		return hullNeedsRepair() || armorNeedsRepair() || needs;
	}
	
	public boolean hullNeedsRepair() {
		if (getHullFraction() < 1) return true;
		return false;
	}
	
	/**
	 * Any non-null grid counts as damaged, because updateFromShip and the armor repairs set the
	 * grid to null once it is full.
	 */
	public boolean armorNeedsRepair() {
		for (int i = 0; i < status.length; i++) {
			if (status[i].armorCellFractions != null) return true;
		}
		return false;
	}
	
	/**
	 * Repairs in index order, main hull first. Only one status is repaired per call, so callers
	 * spread repairs across several calls.
	 */
	public void repair(float fraction) {
		for (int i = 0; i < status.length; i++) {
			if (status[i].needsRepair()) {
				status[i].repair(fraction);
				break;
			}
		}
	}
	
	/**
	 * Refills armor if needed.
	 * @param fraction
	 */
	public void repairArmorAllCells(float fraction) {
		for (int i = 0; i < status.length; i++) {
			status[i].repairArmorAllCells(fraction);
		}
	}
	
	public void repairHullFraction(float fraction) {
		for (int i = 0; i < status.length; i++) {
			status[i].repairHullFraction(fraction);
		}
	}
	
	public void repairFraction(float fraction) {
		for (int i = 0; i < status.length; i++) {
			status[i].repairFraction(fraction);
		}
	}
	
	/**
	 * Modules that are not present in combat alongside the ship are marked
	 * detached; fighters of a wing are taken as they are in combat.
	 * @param ship
	 */
	public void updateFromShip(Ship ship) {
		Ship [] ships;
		boolean [] skip = new boolean[status.length];
		// Fighters are matched to wing members by position. Statuses beyond the wing's current
		// size get a null ship, which ShipStatus.updateFromShip records as destroyed.
		if (ship.isFighter() && ship.getWing() != null) {
			ships = new Ship[status.length];
			List<ShipAPI> members = ship.getWing().getMembers();
			for (int i = 0; i < status.length; i++) {
				if (i < members.size()) {
					ships[i] = (Ship) members.get(i);
					ships[i].repairAndRearm();
				} else {
					ships[i] = null;
				}
			}
		} else {
			List<String> modules;
			modules = getModuleSlotsFor(ship.getVariant());
			if (!modules.isEmpty()) {
				ships = new Ship[1 + modules.size()];
				ships[0] = ship;
				Map<String, Ship> modulesMap = getAlreadyDeployedModulesFor(ship);
				for (int i = 0; i < modules.size(); i++) {
					String slotId = modules.get(i);
					Ship module = modulesMap.get(slotId);
					ships[i + 1] = module;
					// A module that was already detached before this battle is skipped below, so
					// its stored state is not overwritten.
					skip[i+1] = status[i + 1].isDetached();
					// Marked detached when the module is missing from combat or has lost its
					// station slot. A false result is then turned into null.
					status[i + 1].detached = module == null || module.getStationSlot() == null;
					if (!status[i + 1].detached) {
						status[i + 1].detached = null;
					}
					status[i + 1].moduleSlotId = slotId;
				}
			} else {
				ships = new Ship[1];
				ships[0] = ship;
			}
		}
			
		// Statuses with no matching ship entry are left unchanged.
		for (int i = 0; i < status.length; i++) {
			if (i < ships.length && !skip[i]) {
				status[i].updateFromShip(ships[i]);
			}
		}
	}
	
	public void applyToShip(Ship ship, int statusIndex) {
		status[statusIndex].applyToShip(ship, statusIndex);
	} 
	
	/**
	 * A null variant yields an empty list, which gives the member a single status.
	 */
	public static List<String> getModuleSlotsFor(HullVariantSpec variant) {
		if (variant == null) return new ArrayList<String>();
		return variant.getModuleSlots();
	}
	
	/**
	 * Scans every ship in the current combat engine for modules whose parent is the given ship,
	 * keyed by slot id. Modules without a station slot are left out. This needs a live
	 * CombatEngine instance.
	 */
	public static Map<String, Ship> getAlreadyDeployedModulesFor(Ship shipOrStation) {
		Map<String, Ship> map = new HashMap<String, Ship>();
		for (ShipAPI ship : CombatEngine.getInstance().getShips()) {
			if (ship == shipOrStation) continue;
			if (ship.getParentStation() == shipOrStation) {
				if (ship.getStationSlot() != null) {
					map.put(ship.getStationSlot().getId(), (Ship) ship);
				}
			}
		}
		return map;
	}
	
	/**
	 * Throws when the data belongs to another member, so results can't be applied to the wrong
	 * ship.
	 */
	public void updateFromAutoresolveData(AutoresolveMemberData data) {
		if (data.getMember() != member) throw new RuntimeException("Member " + member + " is not equal to " + data.getMember());
		for (int i = 0; i < status.length; i++) {
			status[i].updateFromAutoresolveData(data, i);
		}
	}
	/**
	 * Scales strength by average hull times average armor, for example strength 100 with hull 0.5
	 * and armor 0.8 becomes 40.
	 */
	public void applyToAutoresolveData(AutoresolveMemberData data) {
		float armorFrac = computeAverageArmorFraction();
		data.setStrength(data.getStrength() * getHullFraction() * armorFrac);
	}


	public float computeAverageArmorFraction() {
		float sum = 0;
		for (int i = 0; i < status.length; i++) {
			sum += status[i].computeAverageArmorFraction();
		}
		return sum / status.length;
	}
	
	public ShipStatus getStatus(int index) {
		return status[index];
	}
	public int getStatusLength() {
		return status.length;
	}
	
	
	/**
	 * State for a single hull: the main ship, one module, or one fighter. It reaches the member's
	 * stats and variant through its parent.
	 */
	public static class ShipStatus implements DoNotObfuscate {
		private float hullFraction = 1f;
		/**
		 * Indexed [x][y] with size gridWidth by gridHeight. Each value is a fraction of a cell's
		 * maximum armor. Null means full armor.
		 */
		private float [][] armorCellFractions;
		private int gridWidth;
		private int gridHeight;
		private FleetMemberStatus status;
		private Boolean detached = null;
		private Boolean permaDetached = null;
		private String moduleSlotId = null;
		
		/**
		 * Maps weapon slot id to remaining ammo, recorded after combat and restored by
		 * applyToShip.
		 */
		private transient Map<String, Integer> ammoState = null;
		
		private float hullDamageTaken = 0f;
		private float armorDamageTaken = 0f;
		
		/**
		 * Lazily cached answer of isInactiveModule. Being transient, it is recomputed after
		 * loading.
		 */
		protected transient Boolean inactive = null;
		
		
		private ShipStatus(FleetMemberStatus status) {
			this.status = status;
		}
		
		/**
		 * Records only weapons that use ammo and do not regenerate it. Weapons with regenerating
		 * ammo start from their own defaults.
		 */
		protected void saveAmmoState(ShipAPI ship) {
			if (ship == null) return;
			ammoState = new LinkedHashMap<String, Integer>();
			List<WeaponAPI> weapons = ship.getAllWeapons();
			for (WeaponAPI w : weapons) {
				if (!w.usesAmmo() || w.getAmmoPerSecond() > 0) continue;
				String wid = w.getSlot().getId();
				ammoState.put(wid, w.getAmmo());
			}
		}
		protected void resetAmmoState() {
			ammoState = null;
		}
		
		/**
		 * Finds its own index by identity in the parent's array. Index 0 maps to the hull variant,
		 * and index k maps to module slot k-1, whose id is stored in moduleSlotId as a side
		 * effect. Fighter statuses past the slot count, and slots without a module variant, fall
		 * back to the member's variant.
		 */
		public HullVariantSpec getVariant() {
			HullVariantSpec variant = status.member.getVariant();
			int p = 0;
			for (int i = 0; i < status.status.length; i++) {
				if (status.status[i] == this) {
					p = i;
					break;
				}
			}
			p--;
			if (p < 0 || (p >= variant.getModuleSlots().size())) {
				return variant;
			}
			moduleSlotId = variant.getModuleSlots().get(p);
			HullVariantSpec module = variant.getModuleVariant(moduleSlotId);
			if (module == null) return variant;
			return module;
		}
		
		public boolean isDetached() {
			if (detached != null && detached == true) return true;
			return false;
		}
		public boolean isPermaDetached() {
			if (permaDetached != null && permaDetached == true) return true;
			return false;
		}
		public String getModuleSlotId() {
			return moduleSlotId;
		}
		public float getHullFraction() {
			return hullFraction;
		}
		public float getHullDamageTaken() {
			return hullDamageTaken;
		}
		public float getArmorDamageTaken() {
			return armorDamageTaken;
		}
		public void resetDamageTaken() {
			hullDamageTaken = 0f;
			armorDamageTaken = 0f;
		}

		/**
		 * Besides checking, this discards a grid narrower than 4 cells or one that no longer
		 * matches the stored width and height.
		 */
		private boolean hasNoArmorData() {
			if (armorCellFractions == null) return true;
			if (armorCellFractions.length < 4 || 
					armorCellFractions.length != gridWidth) {
				armorCellFractions = null;
				return true;
			}
			if (armorCellFractions[0].length < 4 || 
					armorCellFractions[0].length != gridHeight) {
				armorCellFractions = null;
				return true;
			}
			return false;
		}
		
		/**
		 * Averages the cells, for example a 4x4 grid with 4 cells at 0 and the rest at 1 gives
		 * 0.75. Without data it reports full armor.
		 */
		public float computeAverageArmorFraction() {
			if (hasNoArmorData()) return 1f;
			float sum = 0;
			for (int i = 0; i < gridWidth; i++) {
				for (int j = 0; j < gridHeight; j++) {
					sum += armorCellFractions[i][j];
				}
			}
			return sum / (gridWidth * gridHeight);
		}
		
		/**
		 * Damage taken is set to the hull lost here rather than added to. Armor is zeroed on a
		 * grid sized from the hull spec if none exists.
		 */
		public void disable() {
			hullDamageTaken = hullFraction;
			hullFraction = 0f;
			if (hasNoArmorData()) {
				ArmorGrid grid = new ArmorGrid(null, 
											   getVariant().getHullSpec());
				gridWidth = grid.getGridWidth();
				gridHeight = grid.getGridHeight();
				armorCellFractions = new float[gridWidth][gridHeight];
			}
			
			for (int i = 0; i < gridWidth; i++) {
				for (int j = 0; j < gridHeight; j++) {
					armorCellFractions[i][j] = 0f;
				}
			}
		}

		/**
		 * Ammo is restored by slot id. The hull level at deployment is recorded after the
		 * hitpoints are set, so it reflects the stored damage.
		 */
		public void applyToShip(Ship ship, int statusIndex) {
			if (ship == null) return;

			if (ammoState != null) {
				List<WeaponAPI> weapons = ship.getAllWeapons();
				for (WeaponAPI w : weapons) {
					String wid = w.getSlot().getId();
					Integer ammo = ammoState.get(wid);
					if (ammo != null) {
						w.setAmmo(ammo);
					}
				}
			}

			ship.setHitpoints(ship.getMaxHitpoints() * hullFraction);
			ship.setHullLevelAtDeployment(ship.getHullLevel());
			
			// With no armor data the method returns here, so armor is left as the ship
			// already has it.
			if (hasNoArmorData()) return;
			
			int w = ship.getArmorGrid().getGridWidth();
			int h = ship.getArmorGrid().getGridHeight();
			
			// A grid size that changed since the data was recorded makes the stored armor
			// unusable, so it is dropped and the ship keeps its own armor.
			if (w != gridWidth || h != gridHeight) {
				armorCellFractions = null;
				gridWidth = 0;
				gridHeight = 0;
				return;
			}
			
			float [][] grid = ship.getArmorGrid().getGrid();
			float max = ship.getArmorGrid().getMaxArmorInCell();
			for (int i = 0; i < gridWidth; i++) {
				for (int j = 0; j < gridHeight; j++) {
					grid[i][j] = armorCellFractions[i][j] * max;
				}
			}
			// Once the grid is written, the decals, the damage renderer and the ship's
			// armor-derived state are refreshed to match.
			ship.getDecalRenderer().refresh();
			DamageRenderer.apply(status.member, statusIndex);
			ship.syncWithArmorGridState();
		}
		
		public void updateFromAutoresolveData(AutoresolveMemberData data, int index) {
			FleetMember member = status.member;
			if (data.getMember() != member) throw new RuntimeException("Member " + member + " is not equal to " + data.getMember());
			
			float oldHullFraction = hullFraction;
			// statuses other than the first may be lost outright, more likely the lower the hull fraction
			float frac = data.getHullFraction();
			if ((float) Math.random() > frac && index != 0) frac = 0;
			// A reported full hull leaves this status unchanged.
			if (frac >= 1) return;
			
			boolean disabled = frac <= 0;
			// Autoresolve can't repair, so the result is capped at the current hull.
			if (frac > hullFraction) frac = hullFraction;
			
			boolean hullRescaled = true;
			
			// Above 0.75 the hull stays full and the loss shows only as armor damage. Otherwise
			// the hull is stretched, for example frac 0.3 gives 0.3 / 0.75 = 0.4.
			if (frac > 0.75f) {
				hullFraction = 1f;
				hullRescaled = false;
			} else {
				hullFraction = frac / 0.75f;
			}
			
			if (hullFraction < 0) hullFraction = 0f;
			if (hullFraction >= 1f) hullFraction = 1f;
			
			hullDamageTaken = Math.max(hullDamageTaken, oldHullFraction - hullFraction);
			
			// Dimensions always come from the hull spec, so a stored grid of another size is
			// discarded by the next check and replaced with full armor.
			ArmorGrid grid = new ArmorGrid(null, 
					   getVariant().getHullSpec());
			gridWidth = grid.getGridWidth();
			gridHeight = grid.getGridHeight();
			
			if (hasNoArmorData()) {
				armorCellFractions = new float[gridWidth][gridHeight];
				for (int i = 0; i < gridWidth; i++) {
					for (int j = 0; j < gridHeight; j++) {
						armorCellFractions[i][j] = 1f;
					}
				}
			}
			// The number of damage patches is 1 plus a random whole number below the hull size
			// ordinal. One more is added for CRUISER and larger, and the count doubles when
			// disabled. For example, ordinal 2 with a random 0.6 gives 1 + 1 = 2.
			int points = 1 + (int)((float) Math.random() * getVariant().getHullSpec().getHullSize().ordinal());
			if (getVariant().getHullSpec().getHullSize().ordinal() >= ShipAPI.HullSize.CRUISER.ordinal()) {
				points += 1;
			}
			if (disabled) {
				points *= 2f;
			}
			if (gridWidth < 4 || gridHeight < 4) return;
			for (int p = 0; p < points; p++) {
				// With an unscaled hull, patch depth grows with the lost fraction, for example
				// frac 0.85 and a random 0.75 give 0.6 × 0.5 = 0.3. Otherwise every patch is at
				// full depth.
				float dp = 1f;
				if (!hullRescaled) {
					dp = 1f - frac;
					dp /= 0.25f;
					dp *= Math.max((float) Math.random() - 0.25f, 0f);
				}
				// The patch center stays at least 2 cells from each edge so the 5x5 patch fits.
				int x = (int)(Math.random() * (gridWidth - 4) + 2);
				int y = (int)(Math.random() * (gridHeight - 4) + 2);
				if (x < 2 || y < 2 || x >= gridWidth - 2 || y >= gridHeight - 2) continue;
				for (int i = x - 2; i <= x + 2; i++) {
					for (int j = y - 2; j <= y + 2; j++) {
						float val = armorCellFractions[i][j];
						if (i == 0 && j == 0) {
							val = 1f - dp;
						} else {
							if (i % 2 == 0 && j % 2 == 0) {
								val = 1f - dp * 0.5f;
							} else {
								val = 1f - dp * 1f;
							}
						}
						if (val < 0f) val = 0f;
						// Patches only ever lower a cell, so overlapping patches keep the deepest
						// damage.
						if (val < armorCellFractions[i][j]) {
							armorCellFractions[i][j] = val;
						}
					}
				}
			}
		}
		
		/**
		 * Applies a hit worth twice the effective armor rating, with the fraction passed through
		 * as direct hull damage.
		 */
		public void applyHullFractionDamage(float fraction) {
			applyDamage(status.member.getStats().getArmorBonus().computeEffective(getVariant().getHullSpec().getArmorSpec().getBaseValue()) * 2f, fraction);
		}
		
		public void applyDamage(float damage) {
			applyDamage(damage, 0f);
		}
		public void applyDamage(float damage, float hullDamage) {
			// Grid size is filled in lazily from the hull spec when it has never been set or was
			// cleared by a repair.
			if (gridWidth == 0 || gridHeight == 0) {
				ArmorGrid grid = new ArmorGrid(null, 
											   getVariant().getHullSpec());
				gridWidth = grid.getGridWidth();
				gridHeight = grid.getGridHeight();
			}
			int x = (int)(Math.random() * (gridWidth - 4) + 2);
			int y = (int)(Math.random() * (gridHeight - 4) + 2);
			
			if (status.random != null) {
				x = (int)(status.random.nextDouble() * (gridWidth - 4) + 2);
				y = (int)(status.random.nextDouble() * (gridHeight - 4) + 2);
			}
			// On grids narrower than 5 cells the 5x5 patch does not fit. The hit is then dropped.
			if (x < 2 || y < 2 || x >= gridWidth - 2 || y >= gridHeight - 2) return;
			
			if (hasNoArmorData()) {
				armorCellFractions = new float[gridWidth][gridHeight];
				for (int i = 0; i < gridWidth; i++) {
					for (int j = 0; j < gridHeight; j++) {
						armorCellFractions[i][j] = 1f;
					}
				}
			}
			
			// The armor rating comes from the member's stats, with a floor of 1 so the division
			// back into fractions can't divide by zero. Incoming damage is scaled by the armor
			// damage taken multiplier.
			float armor = status.member.getStats().getArmorBonus().computeEffective(getVariant().getHullSpec().getArmorSpec().getBaseValue());
			damage *= status.member.getStats().getArmorDamageTakenMult().getModifiedValue();
			if (armor < 1) armor = 1;
			
			
			float val = armorCellFractions[x][y] * armor;
			float d = 0f;
			float multInside = 0.06666667f;
			
			// The ArmorGrid multiplier is computed from the armor at the center cell only, and
			// then applied to the whole patch.
			float mult = ArmorGrid.computeDamageMultiplier(damage, val);
			float dealt = damage * mult;
			
			// The patch is 5x5 without its 4 corners, 21 cells in all. Cells at odd coordinates
			// take half the damage of those at even coordinates.
			for (int i = x - 2; i <= x + 2; i++) {
				for (int j = y - 2; j <= y + 2; j++) {
					if ((i == x - 2 || i == x + 2) && (j == y - 2 || j == y + 2)) continue;
					float cellDamage = dealt;
					if (i == 0 && j == 0) {
						cellDamage *= multInside;
					} else {
						if (i % 2 == 0 && j % 2 == 0) {
							cellDamage *= multInside;
						} else {
							cellDamage *= multInside * 0.5f;
						}
					}
					val = armorCellFractions[i][j] * armor;
					val *= multInside;
					val -= cellDamage;
					// damage the armor could not absorb goes through to the hull
					if (val < 0) {
						d -= val;
						val = 0;
					}
					armorCellFractions[i][j] = val / armor;
				}
			}
			
			// Hull points come from the spec through the member's hull bonus, with a floor of 1. A
			// positive hullDamage replaces the armor overflow, for example 0.2 removes exactly 0.2
			// of the hull.
			float shipMaxHP = status.member.getStats().getHullBonus().computeEffective(getVariant().getHullSpec().getArmorSpec().getHullPoints());
			float total = shipMaxHP;
			if (total < 1) total = 1;
			d *= status.member.getStats().getHullDamageTakenMult().getModifiedValue();
			if (hullDamage > 0) {
				d = total * hullDamage;
			}
			// Counted only up to the hull that remains, so damage taken never exceeds what was
			// there.
			hullDamageTaken += Math.min(hullFraction, d / total);
			hullFraction -= d / total;
			// HP normalized against shipMaxHP here
			if (hullFraction < 0) {
				hullFraction = 0f;
			}
		}
		
		/**
		 * A null ship means this hull did not survive: hull and armor go to zero and saved ammo is
		 * dropped. Damage taken keeps the larger of the stored value and this drop, for example
		 * 0.4 then 0.1 stays 0.4.
		 */
		public void updateFromShip(Ship ship) {
			if (ship == null) {
				resetAmmoState();
				float oldHullFraction = hullFraction;
				hullFraction = 0f;
				hullDamageTaken = Math.max(hullDamageTaken, oldHullFraction - hullFraction);
				ArmorGrid grid = new ArmorGrid(null, 
											   getVariant().getHullSpec());
				gridWidth = grid.getGridWidth();
				gridHeight = grid.getGridHeight();
				armorCellFractions = new float[gridWidth][gridHeight];
				boolean anyDamage = false;
				for (int i = 0; i < gridWidth; i++) {
					for (int j = 0; j < gridHeight; j++) {
						armorCellFractions[i][j] = 0f;
					}
				}
				return;
			}
			saveAmmoState(ship);
			
			float oldHullFraction = hullFraction;
			float oldArmorFraction = computeAverageArmorFraction();
			
			// Copied from combat and clamped to [0, 1]. Armor is then stored per cell as a
			// fraction of the cell maximum.
			hullFraction = ship.getHitpoints() / ship.getMaxHitpoints();
			if (hullFraction <= 0f) hullFraction = 0f;
			if (hullFraction >= 1f) hullFraction = 1f;
			hullDamageTaken = Math.max(hullDamageTaken, oldHullFraction - hullFraction);
			
			gridWidth = ship.getArmorGrid().getGridWidth();
			gridHeight = ship.getArmorGrid().getGridHeight();
			
			float [][] grid = ship.getArmorGrid().getGrid();
			float max = ship.getArmorGrid().getMaxArmorInCell();
			
			armorCellFractions = new float[gridWidth][gridHeight];
			boolean anyDamage = false;
			for (int i = 0; i < gridWidth; i++) {
				for (int j = 0; j < gridHeight; j++) {
					armorCellFractions[i][j] = grid[i][j] / max;
					if (armorCellFractions[i][j] != 1) {
						anyDamage = true;
					}
				}
			}
			
			armorDamageTaken = Math.max(armorDamageTaken, oldArmorFraction - computeAverageArmorFraction());
			// An undamaged grid is stored as null, which keeps armorNeedsRepair and the averages
			// consistent.
			if (!anyDamage) {
				armorCellFractions = null;
			}
		}
		
		public void setHullFraction(float hullFraction) {
			if (hullFraction < 0) hullFraction = 0f;
			if (hullFraction >= 1) hullFraction = 1f;
			this.hullFraction = hullFraction;
		}
		
		/**
		 * Repairs hull before armor and does only one of them per call.
		 */
		public void repair(float amount) {
			if (isPermaDetached()) return;
			if (hullNeedsRepair()) {
				repairHull(amount);
			} else if (armorNeedsRepair()) {
				repairArmor(amount);
			}
		}
		/**
		 * Unlike repair, this also reattaches a status whose hull is already full, and it can
		 * repair both hull and armor in one call.
		 */
		public void repairFraction(float fraction) {
			if (isPermaDetached()) return;
			if (hullNeedsRepair()) {
				repairHullFraction(fraction);
			} else {
				detached = null;
			}
			if (armorNeedsRepair()) {
				repairArmorFraction(fraction);
			}
		}
		
		public boolean needsRepair() {
			return hullNeedsRepair() || armorNeedsRepair();
		}
		
		public boolean hullNeedsRepair() {
			if (hullFraction < 1) return true;
			return false;
		}
		
		
		public boolean armorNeedsRepair() {
			if (armorCellFractions != null) return true;
			return false;
		}
		
		
		/**
		 * The amount is scaled by 10, so 0.05 adds 0.5 hull. A detached status reattaches once the
		 * hull reaches the threshold.
		 */
		public void repairHull(float amount) {
			if (isPermaDetached()) return;
			setHullFraction(hullFraction + amount * 10f);
			if (hullFraction >= getAttachThreshold() && detached != null) {
				detached = null;
			}
		}
		
		/**
		 * Inactive modules need 0.75 hull to reattach, while everything else needs 0.25.
		 */
		public float getAttachThreshold() {
			if (isInactiveModule()) {
				return 0.75f;
			}
			return 0.25f;
		}
		public boolean isInactiveModule() {
			if (inactive == null) {
				HullVariantSpec module = status.member.getVariant().getModuleVariant(moduleSlotId);
				if (module != null) {
					inactive = !Misc.isActiveModule(module);
				} else {
					inactive = false;
				}
			}
			return inactive;
		}
		
		
		/**
		 * Capacity is measured in whole cell-fractions, for example amount 0.01 on a 10x10 grid
		 * gives 0.01 × 10 × 100 = 10.
		 */
		public void repairArmor(float amount) {
			if (hasNoArmorData()) return;
			if (isPermaDetached()) return;
			repairArmorUsingCapacity(amount * 10f * (gridWidth * gridHeight));
		}
		
		/**
		 * Expects a non-null grid. The caller repairFraction checks armorNeedsRepair first.
		 */
		public void repairArmorFraction(float fraction) {
			repairArmorUsingCapacity(fraction * (gridWidth * gridHeight));
		}
		
		public void repairHullFraction(float fraction) {
			setHullFraction(hullFraction + fraction);
			if (hullFraction >= getAttachThreshold() && detached != null) {
				detached = null;
			}
		}
		
		
		/**
		 * Fills cells from the highest y row down and left to right, each up to full. When
		 * capacity runs out it stops and keeps the grid. If it gets through every cell, the grid
		 * is cleared to null.
		 */
		public void repairArmorUsingCapacity(float capacity) {
			if (isPermaDetached()) return;
			float remainingCapacity = capacity;
			boolean armorLeft = false;
			outer:
			for (int y = gridHeight - 1; y >= 0; y--) {
				for (int x = 0; x < gridWidth; x++) {
					float missing = 1f - armorCellFractions[x][y];
					if (missing <= 0) continue;
					
					float repaired = Math.min(missing, remainingCapacity);
					armorCellFractions[x][y] += repaired;
					if (armorCellFractions[x][y] > 1) armorCellFractions[x][y] = 1f;
					remainingCapacity -= repaired;
					
					if (remainingCapacity <= 0) {
						armorLeft = true;
						break outer;
					}
				}
			}
			
			if (!armorLeft) {
				armorCellFractions = null;
				gridHeight = 0;
				gridWidth = 0;
			}
		}
		
		/**
		 * Each damaged cell first gains up to the fraction. Capacity left over from cells that
		 * needed less is then spent top-down. For example, fraction 0.1 on 16 cells gives 1.6, and
		 * cells at 0.95 each use only 0.05.
		 */
		public void repairArmorAllCells(float fraction) {
			if (armorCellFractions == null) return;
			boolean armorLeft = false;
			float remainingCapacity = fraction * (gridWidth * gridHeight);
			for (int y = gridHeight - 1; y >= 0; y--) {
				for (int x = 0; x < gridWidth; x++) {
					float missing = 1f - armorCellFractions[x][y];
					if (missing <= 0) continue;
					
					float repaired = Math.min(missing, fraction);
					armorCellFractions[x][y] += repaired;
					if (armorCellFractions[x][y] > 1) armorCellFractions[x][y] = 1f;
					
					armorLeft |= repaired < missing;
					
					remainingCapacity -= repaired;
				}
			}
			
			if (!armorLeft) {
				armorCellFractions = null;
				gridHeight = 0;
				gridWidth = 0;
			} else if (remainingCapacity > 0f) {
				repairArmorUsingCapacity(remainingCapacity);
			}
		}
		
	}


}
