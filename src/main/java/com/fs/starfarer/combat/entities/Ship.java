package com.fs.starfarer.combat.entities;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI.ShipTypeHints;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.ShipAIUtils;
import com.fs.starfarer.combat.ai.missile.MissileAI;
import com.fs.starfarer.combat.ai.missile.MissileAISidewinder;
import com.fs.starfarer.combat.entities.ship.carrier.LaunchBay;
import com.fs.starfarer.combat.systems.Shield;
import com.fs.starfarer.combat.systems.ShipSystem;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.combat.ai.Steerable;
import com.fs.starfarer.combat.base.BoundsAPI;
import com.fs.starfarer.combat.base.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.combat.entities.ship.DecalRenderer;
import com.fs.starfarer.combat.entities.ship.EngineController;
import com.fs.starfarer.combat.entities.ship.FluxTracker;
import com.fs.starfarer.combat.entities.ship.MutableShipStats;
import com.fs.starfarer.combat.entities.ship.carrier.FighterWing;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullStyle;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;

/** A ship on the combat screen, built from its fleet member's variant. */
public class Ship extends BaseCombatEntity implements ShipAPI, DamageableEntity, Steerable {

	public static enum CommandType {
		TURN_LEFT,
		TURN_RIGHT,
		ACCELERATE,
		ACCELERATE_BACKWARDS,
		DECELERATE,
		STRAFE_LEFT,
		STRAFE_RIGHT,
		USE_SELECTED_GROUP,
	}

	/** One control input for one frame; data is the aim point for USE_SELECTED_GROUP. */
	public static class Command {
		private CommandType type;
		private Object data;

		public Command(CommandType type, Object data) {
			this.type = type;
			this.data = data;
		}

		public CommandType getType() {
			return type;
		}

		public Object getData() {
			return data;
		}
	}

	/** A hull at or below 0 hitpoints is a hulk and belongs to no side. */
	public static final int NEUTRAL_OWNER = 100;

	private FleetMember member;
	private HullVariantSpec variant;
	private HullSpec hullSpec;
	private int originalOwner;
	private boolean ally;
	private float hitpoints;
	private float maxHitpoints;
	private ArmorGrid armorGrid;
	private FluxTracker fluxTracker;
	private List<WeaponAPI> weapons = new ArrayList<WeaponAPI>();
	private BoundsAPI bounds;
	private Sprite sprite;
	private AI ai;
	private Ship shipTarget;
	private boolean hulk;
	private boolean retreating;
	private boolean directRetreat;
	private boolean wasNudged;
	private DecalRenderer decalRenderer = new DecalRenderer(this);
	private float hullLevelAtDeployment = 1f;

	public Ship(FleetMember member, int owner) {
		this.member = member;
		variant = member.getVariant();
		hullSpec = variant.getHullSpec();
		this.owner = owner;
		originalOwner = owner;
		mass = hullSpec.getMass();
		collisionRadius = hullSpec.getCollisionRadius();
		collisionClass = isFighter() ? CollisionClass.FIGHTER : CollisionClass.SHIP;
		maxHitpoints = member.getStats().getHullBonus().computeEffective(hullSpec.getArmorSpec().getHullPoints());
		hitpoints = maxHitpoints;
		armorGrid = new ArmorGrid(this, hullSpec);
		fluxTracker = new FluxTracker(hullSpec.getFluxCapacity(), hullSpec.getFluxDissipation());
		engineController = new EngineController(hullSpec.getEngineSpec());
		if (hullSpec.getBounds() != null) bounds = new BoundsAPI(hullSpec.getBounds());
		for (WeaponSlot slot : hullSpec.getSlots().values()) {
			String weaponId = variant.getWeaponId(slot.getId());
			if (weaponId != null) weapons.add(new Weapon(weaponId, slot, this));
		}
	}

	/** Moves by its commands, then runs its weapons' cooldowns and its flux. */
	@Override
	public void advance(float amount) {
		super.advance(amount);
		for (WeaponAPI w : weapons) {
			((Weapon) w).advance(amount);
		}
		fluxTracker.advance(amount);
		timeDeployed += amount;
	}

	/**
	 * Soft damage raises flux. Other damage lands on the armour around the point, and what the
	 * armour does not stop lowers the hitpoints; at 0 the ship becomes a hulk.
	 */
	public void applyDamage(Vector2f point, DamageInfo damage, boolean approaching, float timestep, CombatEntity source) {
		if (hulk || damage.getDamage() <= 0) return;
		if (damage.isSoft()) {
			fluxTracker.increaseFlux(damage.getDamage(), false);
			return;
		}
		hitpoints -= armorGrid.applyDamage(point, damage.getDamage());
		syncWithArmorGridState();
		decalRenderer.refresh();
		if (hitpoints <= 0) {
			hitpoints = 0;
			hulk = true;
			owner = NEUTRAL_OWNER;
			commands.clear();
		}
	}

	/** USE_SELECTED_GROUP fires the selected group at once, at the command's aim point. */
	@Override
	public void giveCommand(Command command) {
		if (hulk) return;
		if (command.getType() == CommandType.USE_SELECTED_GROUP) {
			fireSelectedGroup((Vector2f) command.getData());
		} else {
			super.giveCommand(command);
		}
	}

	public FleetMember getMember() {
		return member;
	}

	public HullVariantSpec getVariant() {
		return variant;
	}

	/** The variant it was built from (its hull spec inside). */
	public HullVariantSpec getSpec() {
		return variant;
	}

	/** The look of its hull's style: halo colours and the sweep texture. */
	public HullStyle getHullStyle() {
		return SpecStore.getSpec(HullStyle.class, hullSpec.getStyleId());
	}

	public HullSpec getHullSpec() {
		return hullSpec;
	}

	/** The fleet member's stats. */
	public MutableShipStats getStats() {
		return member.getStats();
	}

	public String getId() {
		return member.getId();
	}

	public ShipAPI.HullSize getHullSize() {
		return hullSpec.getHullSize();
	}

	public boolean isFighter() {
		return getHullSize() == HullSize.FIGHTER;
	}

	public boolean isFrigate() {
		return getHullSize() == HullSize.FRIGATE;
	}

	public boolean isDestroyer() {
		return getHullSize() == HullSize.DESTROYER;
	}

	public boolean isCruiser() {
		return getHullSize() == HullSize.CRUISER;
	}

	public boolean isCapital() {
		return getHullSize() == HullSize.CAPITAL_SHIP;
	}

	public boolean isCarrier() {
		return variant.isCarrier();
	}

	public int getOriginalOwner() {
		return originalOwner;
	}

	/** True for a ship of an allied fleet fighting on the player's side. */
	public boolean isAlly() {
		return ally;
	}

	public void setAlly(boolean ally) {
		this.ally = ally;
	}

	@Override
	public float getHitpoints() {
		return hitpoints;
	}

	public void setHitpoints(float hitpoints) {
		this.hitpoints = hitpoints;
	}

	@Override
	public float getMaxHitpoints() {
		return maxHitpoints;
	}

	/** The scorch marks drawn where the armour is worn. */
	public DecalRenderer getDecalRenderer() {
		return decalRenderer;
	}

	/** A weapon whose slot lies on an armour cell stripped bare is disabled; one with armour over it works. */
	public void syncWithArmorGridState() {
		float [][] grid = armorGrid.getGrid();
		for (WeaponAPI w : weapons) {
			int [] c = armorGrid.getCellAtOffset(w.getSlot().getLocation().x, w.getSlot().getLocation().y);
			((Weapon) w).setDisabled(armorGrid.getMaxArmorInCell() > 0 && grid[c[0]][c[1]] <= 0);
		}
	}

	/** Full hitpoints, armour and ammo, every weapon working again. */
	public void repairAndRearm() {
		hitpoints = maxHitpoints;
		float [][] grid = armorGrid.getGrid();
		for (int i = 0; i < grid.length; i++) {
			for (int j = 0; j < grid[i].length; j++) {
				grid[i][j] = armorGrid.getMaxArmorInCell();
			}
		}
		for (WeaponAPI w : weapons) {
			w.setAmmo(w.getMaxAmmo());
		}
		syncWithArmorGridState();
		decalRenderer.refresh();
	}

	/** The hull level the ship entered combat with. */
	public float getHullLevelAtDeployment() {
		return hullLevelAtDeployment;
	}

	public void setHullLevelAtDeployment(float hullLevelAtDeployment) {
		this.hullLevelAtDeployment = hullLevelAtDeployment;
	}

	public ArmorGrid getArmorGrid() {
		return armorGrid;
	}

	public FluxTracker getFluxTracker() {
		return fluxTracker;
	}

	public float getFluxLevel() {
		return fluxTracker.getFluxLevel();
	}

	public float getHardFluxLevel() {
		return fluxTracker.getHardFluxLevel();
	}

	public boolean isHulk() {
		return hulk;
	}

	/** A ship with no parent station has no modules, so this is its own mass. */
	public float getMassWithModules() {
		return mass;
	}

	/** Modules are not deployed here: a ship is never in a station slot. */
	public WeaponSlot getStationSlot() {
		return null;
	}

	public Ship getParentStation() {
		return null;
	}

	public boolean isStationModule() {
		return getStationSlot() != null;
	}

	public List<WeaponAPI> getAllWeapons() {
		return weapons;
	}

	/** The weapons that can still fire. */
	public List<WeaponAPI> getUsableWeapons() {
		List<WeaponAPI> result = new ArrayList<WeaponAPI>();
		for (WeaponAPI w : weapons) {
			if ((!w.usesAmmo() || w.getAmmo() > 0) && !((Weapon) w).isDisabled()) result.add(w);
		}
		return result;
	}

	@Override
	public BoundsAPI getExactBounds() {
		return bounds;
	}

	/** The hull's image, loaded on first use (needs the GL context). */
	public Sprite getSprite() {
		if (sprite == null) {
			sprite = new Sprite(hullSpec.getSpriteName());
			sprite.setSize(hullSpec.getWidth(), hullSpec.getHeight());
		}
		return sprite;
	}

	/** Drawn at its location; the image's nose points up, the facing's zero along +x. */
	public void render() {
		Sprite s = getSprite();
		s.setAngle(facing - 90f);
		s.renderAtCenter(location.x, location.y);
		decalRenderer.render(1f);
	}

	@Override
	public AI getAI() {
		return ai;
	}

	public void setAI(AI ai) {
		this.ai = ai;
	}

	/** The fighter wing the ship flies in, or null: no carrier here launches fighters. */
	public FighterWing getWing() {
		return null;
	}

	/** The selected target, or null. */
	public Ship getShipTarget() {
		return shipTarget;
	}

	public void setShipTarget(Ship shipTarget) {
		this.shipTarget = shipTarget;
	}

	public boolean isRetreating() {
		return retreating;
	}

	/** direct: straight to the nearest edge, rather than back the way the fleet came. */
	public void setRetreating(boolean retreating, boolean direct) {
		this.retreating = retreating;
		this.directRetreat = direct;
	}

	public boolean isDirectRetreat() {
		return directRetreat;
	}

	/** No phase cloak in this engine, so never phased. */
	public boolean isPhased() {
		return false;
	}

	/** Set once a collision has pushed the ship. */
	public void setWasNudged(boolean wasNudged) {
		this.wasNudged = wasNudged;
	}

	/** A carrier that holds its fighters close; no order here tells one to. */
	public boolean isPullBackFighters() {
		return false;
	}

	/** Hulks and removed ships are no longer targets. */
	public boolean isTargetable() {
		return !hulk && !removed;
	}

	// ---- what the AI reads and uses ----

	/** Combat readiness a ship deploys with, 0 to 1. */
	public static final float DEPLOYMENT_CR = 0.7f;

	private List<WeaponGroup> weaponGroups;
	private int selectedGroup = 0;
	private Vector2f mouseTarget = new Vector2f();
	private List<LaunchBay> launchBays = new ArrayList<LaunchBay>();
	private float timeDeployed = 0f;
	private String personality = "steady";

	/** Weapons of the same kind form one group, in slot order; null past the last group. */
	public WeaponGroup getWeaponGroup(int index) {
		if (weaponGroups == null) {
			weaponGroups = new ArrayList<WeaponGroup>();
			List<String> ids = new ArrayList<String>();
			for (WeaponAPI w : weapons) {
				int i = ids.indexOf(w.getId());
				if (i < 0) {
					ids.add(w.getId());
					weaponGroups.add(new WeaponGroup());
					i = ids.size() - 1;
				}
				weaponGroups.get(i).getWeapons().add((Weapon) w);
			}
		}
		return index >= 0 && index < weaponGroups.size() ? weaponGroups.get(index) : null;
	}

	public void selectWeaponGroup(int index) {
		selectedGroup = index;
	}

	/** The first weapon of the selected group, or null. */
	public Weapon getSelectedWeapon() {
		WeaponGroup group = getWeaponGroup(selectedGroup);
		return group == null || group.getWeapons().isEmpty() ? null : group.getWeapons().get(0);
	}

	/** Where the ship aims; callers set it in place. */
	public Vector2f getMouseTarget() {
		return mouseTarget;
	}

	/**
	 * Each ready weapon of the selected group fires. A missile it launches is guided toward aim by
	 * the AI its weapon spec names: MissileAISidewinder for "SIDEWINDER", else MissileAI.
	 */
	private void fireSelectedGroup(Vector2f aim) {
		WeaponGroup group = getWeaponGroup(selectedGroup);
		if (group == null) return;
		if (aim != null) mouseTarget.set(aim);
		for (Weapon w : group.getWeapons()) {
			Missile missile = w.fire();
			if (missile == null) continue;
			if ("SIDEWINDER".equals(w.getSpec().getMissileAI())) {
				missile.setAI(new MissileAISidewinder(missile, aim));
			} else {
				missile.setAI(new MissileAI(missile, aim, w.hasAIHint(WeaponAPI.AIHints.PD)));
			}
		}
	}

	/** The flags of the ship's AI (see ShipAIUtils.getAIFlags2). */
	public ShipwideAIFlags getAIFlags() {
		return ShipAIUtils.getAIFlags2(this);
	}

	/** How much the ship's gunners under-lead: 1 leads fully; lower readiness leads less. */
	public float getAimAccuracy() {
		return 1f + Math.max(0f, 1f - getCurrentCR());
	}

	public float getCurrentCR() {
		return DEPLOYMENT_CR;
	}

	/** Seconds deployed, which count against the hull's peak readiness time. */
	public float getTimeDeployedForCRReduction() {
		return timeDeployed;
	}

	public String getPersonality() {
		return personality;
	}

	public MutableShipStats getMutableStats() {
		return getStats();
	}

	/** The shield, or null: nothing here raises one (no command does), so none is made. */
	@Override
	public Shield getShield() {
		return null;
	}

	/** The ship system, or null: no hull here has one. */
	public ShipSystem getSystem() {
		return null;
	}

	/** A phase cloak, or null: no hull here has one. */
	public ShipSystem getPhaseCloak() {
		return null;
	}

	public boolean isPhaseShip() {
		return getPhaseCloak() != null;
	}

	/** The zero-flux speed boost applies while the ship carries no flux. */
	public boolean isEngineBoostActive() {
		return fluxTracker.getCurrFlux() <= 0f;
	}

	/** An overloaded ship (or a hulk) answers no controls. */
	public boolean controlsLocked() {
		return hulk || fluxTracker.isOverloaded();
	}

	/**
	 * A civilian hull is non-combat; when unarmedCounts, so is a ship with no weapon left that
	 * can fire.
	 */
	public boolean isNonCombat(boolean unarmedCounts) {
		if (variant.isCivilian()) return true;
		return unarmedCounts && getUsableWeapons().isEmpty();
	}

	/** Fighter bays; none of the hulls here has any. */
	public List<LaunchBay> getLaunchBays() {
		return launchBays;
	}

	public boolean hasLaunchBays() {
		return !launchBays.isEmpty();
	}

	/** Share of lost fighters the bays replace, 0 to 1; full while no fighter is lost. */
	public float getSharedFighterReplacementRate() {
		return 1f;
	}

	public boolean isDrone() {
		return hullSpec.getHints().contains(ShipTypeHints.DRONE);
	}

	public boolean isShuttlePod() {
		return hullSpec.getHints().contains(ShipTypeHints.SHUTTLE_POD);
	}

	public boolean isStation() {
		return hullSpec.getHints().contains(ShipTypeHints.STATION);
	}
}
