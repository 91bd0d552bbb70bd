package com.fs.starfarer.combat;

import com.fs.util.container.repo.ObjectRepository;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.Main;
import com.fs.starfarer.String.CombatMusicSwitcher;
import com.fs.starfarer.String.SoundPlayer;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.TimeoutTrackerMap;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.AIGrid;
import com.fs.starfarer.combat.ai.ShipAIUtils;
import com.fs.starfarer.combat.base.CombatEntity;
import com.fs.starfarer.combat.collision.super_.CollisionManager;
import com.fs.starfarer.combat.entities.BaseCombatEntity;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.effects.CollisionEffects;
import com.fs.starfarer.combat.fog.FogOfWar;
import com.fs.starfarer.combat.map.CombatMap;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.renderers.CombatEffectsLayer;

/** The combat engine: its entities, the fleet and task managers of each side, drawn each frame. */
public class CombatEngine {

	/** Side 0 is the player's, side 1 the enemy's. */
	public static final int PLAYER = 0;
	public static final int ENEMY = 1;

	private static CombatEngine instance;

	public static CombatEngine getInstance() {
		if (instance == null) {
			instance = new CombatEngine();
		}
		return instance;
	}

	/** Drops the engine, so the next getInstance starts an empty battle. */
	public static void reset() {
		instance = null;
	}

	private ObjectRepository objects = new ObjectRepository();
	private CombatFleetManager [] fleetManagers = {new CombatFleetManager(PLAYER), new CombatFleetManager(ENEMY)};
	private FogOfWar [] fogOfWar = {new FogOfWar(PLAYER), new FogOfWar(ENEMY)};
	private CollisionManager collisionManager = new CollisionManager();
	private Map<String, Object> customData = new LinkedHashMap<String, Object>();
	private TimeoutTrackerMap customDataWithTimeout = new TimeoutTrackerMap();
	private CombatViewport viewport = new CombatViewport(Main.WIDTH, Main.HEIGHT);
	private CombatMusicSwitcher musicSwitcher = new CombatMusicSwitcher("combat", "combat");
	private float elapsed;
	private CombatMap combatMap = new CombatMap(-3000f, -2500f, 3000f, 2500f);
	private AIGrid aiGrid = new AIGrid(500f);
	/** The effect renderers; made on the first render, as they need the GL context. */
	private CombatEffectsLayer effects;

	/**
	 * One frame: the AIs give their commands, each entity moves by them, each overlapping pair goes
	 * to the collision manager, expired entities leave, and each side's tasks are re-staffed.
	 */
	public void advance(float amount) {
		if (!musicSwitcher.isActive()) musicSwitcher.activate();
		musicSwitcher.advance(amount);
		CollisionEffects.clear();
		elapsed += amount;
		ShipAIUtils.clearHulkCache();
		aiGrid.update(objects.getList(CombatEntity.class));
		for (BaseCombatEntity e : objects.getList(BaseCombatEntity.class)) {
			Object ai = e.getAI();
			if (ai instanceof AI) ((AI) ai).advance(amount);
		}
		for (BaseCombatEntity e : objects.getList(BaseCombatEntity.class)) {
			e.advance(amount);
		}
		List<BaseCombatEntity> list = objects.getList(BaseCombatEntity.class);
		for (int i = 0; i < list.size(); i++) {
			for (int j = i + 1; j < list.size(); j++) {
				collide(list.get(i), list.get(j), amount);
			}
		}
		collisionManager.advance(amount);
		for (BaseCombatEntity e : list) {
			if (e.isExpired()) removeEntity(e);
		}
		for (CombatFleetManager manager : fleetManagers) {
			manager.advance(amount);
		}
		customDataWithTimeout.advance(amount);
		SoundPlayer.advance(amount);
		if (effects != null) effects.advance(amount);
	}

	/**
	 * Hands a touching pair to the collision manager, with the contact point on the line between
	 * their centres and, for each, whether it moves toward the other. A missile never hits the ship
	 * that launched it, nor ghosts anything.
	 */
	private void collide(BaseCombatEntity a, BaseCombatEntity b, float amount) {
		if (a.isGhost() || b.isGhost() || a.getSource() == b || b.getSource() == a) return;
		Vector2f d = Vector2f.sub(b.getLocation(), a.getLocation(), new Vector2f());
		float ra = a.getCollisionRadius();
		float rb = b.getCollisionRadius();
		float dist = d.length();
		if (dist >= ra + rb) return;
		float t = ra / (ra + rb);
		Vector2f point = new Vector2f(a.getLocation().x + d.x * t, a.getLocation().y + d.y * t);
		boolean approachingA = Vector2f.dot(a.getVelocity(), d) > 0;
		boolean approachingB = Vector2f.dot(b.getVelocity(), d) < 0;
		collisionManager.handleCollision(a, b, point, approachingA, approachingB, amount);
	}

	/**
	 * Draws the background effects, then through the viewport the effects under the ships, the
	 * ships, the missiles and the effects over them.
	 */
	public void render() {
		if (effects == null) effects = new CombatEffectsLayer(this);
		effects.renderBackground();
		viewport.beginRender();
		effects.renderBelowShips();
		for (Ship ship : objects.getList(Ship.class)) {
			ship.render();
		}
		for (Missile missile : objects.getList(Missile.class)) {
			missile.render();
		}
		effects.renderAboveShips();
		viewport.endRender();
	}

	public void addEntity(CombatEntity entity) {
		objects.add(entity);
	}

	public void removeEntity(CombatEntity entity) {
		objects.remove(entity);
		entity.setWasRemoved(true);
	}

	public ObjectRepository getObjects() {
		return objects;
	}

	public List<ShipAPI> getShips() {
		return new ArrayList<ShipAPI>(objects.getList(Ship.class));
	}

	/** The side's fleet manager; null for an owner that is no side (e.g. 100, neutral). */
	public CombatFleetManager getFleetManager(int owner) {
		return owner == PLAYER || owner == ENEMY ? fleetManagers[owner] : null;
	}

	/** The other side's fleet manager, or null for a neutral owner. */
	public CombatFleetManager getEnemyFleetManager(int owner) {
		return owner == PLAYER || owner == ENEMY ? fleetManagers[1 - owner] : null;
	}

	public CombatFleetManager getEnemyFleetManager() {
		return fleetManagers[ENEMY];
	}

	public CombatFleetManager getPlayerFleetManager() {
		return fleetManagers[PLAYER];
	}

	public CombatTaskManager getPlayerTaskManager() {
		return fleetManagers[PLAYER].getTaskManager(false);
	}

	public CombatTaskManager getEnemyTaskManager() {
		return fleetManagers[ENEMY].getTaskManager(false);
	}

	/** The task manager of the side's own or allied fleet; null for a neutral owner. */
	public CombatTaskManager getTaskManager(int owner, boolean ally) {
		CombatFleetManager manager = getFleetManager(owner);
		return manager == null ? null : manager.getTaskManager(ally);
	}

	public FogOfWar getFogOfWar(int owner) {
		return owner == PLAYER || owner == ENEMY ? fogOfWar[owner] : null;
	}

	/** Data kept for the whole battle. */
	public Map<String, Object> getCustomData() {
		return customData;
	}

	/** Data whose entries expire after their timeout. */
	public TimeoutTrackerMap getCustomDataWithTimeout() {
		return customDataWithTimeout;
	}

	public CollisionManager getCollisionManager() {
		return collisionManager;
	}

	/** The battle area. */
	public CombatMap getCombatMap() {
		return combatMap;
	}

	/** The entities by area, sorted anew at the start of each frame. */
	public AIGrid getAiGrid() {
		return aiGrid;
	}

	/** The owner id of the player's side. */
	public int getPlayerId() {
		return PLAYER;
	}

	/** The player side's first ship that is not a hulk, or null. */
	public Ship getPlayerShip() {
		for (Ship ship : objects.getList(Ship.class)) {
			if (ship.getOriginalOwner() == PLAYER && !ship.isHulk()) return ship;
		}
		return null;
	}

	public CombatViewport getViewport() {
		return viewport;
	}

	/** Seconds of battle so far; nothing pauses this engine, so the flag changes nothing. */
	public float getTotalElapsedTime(boolean includePaused) {
		return elapsed;
	}
}
