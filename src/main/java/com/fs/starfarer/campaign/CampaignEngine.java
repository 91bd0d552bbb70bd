/*
 * Holds one running campaign: its star systems, the location viewed, the player fleet, scripts,
 * pings, clock, factions, listeners and plugins, plus the map's view, tooltip, music and UI.
 * advance runs advanceSector and then passes mouse input to the UI and advances it. render draws
 * the sector in world coordinates, then the UI over it. Transient parts are rebuilt by readResolve
 * after a load, and the UI is created on first use. Other code reaches the engine through the
 * static instance.
 */
package com.fs.starfarer.campaign;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lwjgl.input.Mouse;

import com.fs.starfarer.Main;
import com.fs.starfarer.String.CampaignMusicSwitcher;
import com.fs.starfarer.String.SoundPlayer;
import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.listeners.ListenerManagerAPI;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.campaign.econ.Economy;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.ui.CampaignUI;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.util.input.InputEventList;

/** The campaign engine: the sector, its locations, fleets and scripts, and the campaign map drawn each frame. */
public class CampaignEngine {

	private static CampaignEngine instance;

	/**
	 * Creates an empty engine on first call if setInstance has not supplied one, so callers always
	 * get a non-null engine.
	 */
	public static CampaignEngine getInstance() {
		if (instance == null) {
			instance = new CampaignEngine();
		}
		return instance;
	}

	/** Makes engine the running campaign (a new one, or one loaded from a save). */
	public static void setInstance(CampaignEngine engine) {
		instance = engine;
	}

	/** World units a pixel on the campaign map. */
	public static final float VIEW_MULT = 2f;
	/**
	 * Sound id asked for once a frame for each jump point in the viewed location.
	 */
	public static final String JUMP_POINT_LOOP = "jump_point_loop";

	// the sector: its star systems, the one viewed, the player's fleet, scripts, pings and clock
	private List<StarSystem> starSystems = new ArrayList<StarSystem>();
	/**
	 * While null, advanceSector skips fleet rings and jump-point sounds, the tooltip gets no
	 * fleet, and renderSector draws nothing.
	 */
	private StarSystem currentLocation;
	private CampaignFleet playerFleet;
	private List<EveryFrameScript> scripts = new ArrayList<EveryFrameScript>();
	private List<ActionIndicator> pings = new ArrayList<ActionIndicator>();
	private CampaignClock clock = new CampaignClock();
	private transient CombatViewport viewport;
	private transient TooltipManager tooltipManager;
	private transient CampaignMusicSwitcher musicSwitcher;

	/**
	 * Calling readResolve here gives a new engine the same view, tooltip manager and music
	 * switcher that a loaded engine gets.
	 */
	public CampaignEngine() {
		readResolve();
	}

	/** Rebuilds the view, the tooltip manager and the music after a load. */
	protected Object readResolve() {
		viewport = new CombatViewport(Main.WIDTH, Main.HEIGHT);
		tooltipManager = new TooltipManager();
		musicSwitcher = new CampaignMusicSwitcher("campaign", "campaign");
		return this;
	}

	public void addStarSystem(StarSystem system) {
		starSystems.add(system);
	}

	/** The star system with the id, or null. */
	public StarSystem getStarSystem(String id) {
		for (StarSystem system : starSystems) {
			if (system.getId().equals(id)) return system;
		}
		return null;
	}

	public StarSystem getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(StarSystem location) {
		this.currentLocation = location;
	}

	public CampaignFleet getPlayerFleet() {
		return playerFleet;
	}

	public void setPlayerFleet(CampaignFleet playerFleet) {
		this.playerFleet = playerFleet;
	}

	public CampaignClock getClock() {
		return clock;
	}

	public CombatViewport getViewport() {
		return viewport;
	}

	public TooltipManager getTooltipManager() {
		return tooltipManager;
	}

	public void addScript(EveryFrameScript script) {
		scripts.add(script);
	}

	public List<EveryFrameScript> getScripts() {
		return scripts;
	}

	/** The pings showing; each is dropped once it has played. */
	public List<ActionIndicator> getPings() {
		return pings;
	}

	public void addPingInternal(SectorEntityToken entity, CampaignPingSpec custom) {
		pings.add(new ActionIndicator(entity, custom));
	}

	public void addPingInternal(SectorEntityToken entity, String pingType, Color colorOverride) {
		pings.add(new ActionIndicator(entity, pingType, colorOverride));
	}

	/** The sector's frame: clock, music, scripts, entities, pings, detection rings, looped sounds. */
	private void advanceSector(float amount) {
		clock.advance(amount);
		// The switcher from readResolve is activated the first frame it is found inactive, so
		// music starts after construction or a load.
		if (!musicSwitcher.isActive()) musicSwitcher.activate();
		musicSwitcher.advance(amount);

		// Iterates a copy so finished scripts can be removed mid-loop. A script already done is
		// removed without being advanced. One that finishes during its advance is removed the same
		// frame.
		for (EveryFrameScript script : new ArrayList<EveryFrameScript>(scripts)) {
			if (!script.isDone()) script.advance(amount);
			if (script.isDone()) scripts.remove(script);
		}
		for (StarSystem system : starSystems) {
			system.advance(amount);
		}
		if (playerFleet != null) {
			// Runs after the systems advance, so the view follows the fleet's position for this
			// frame.
			viewport.setCenter(playerFleet.getLocation().x, playerFleet.getLocation().y, VIEW_MULT);
		}
		tooltipManager.setTooltipTarget(getFleetUnderMouse());

		for (ActionIndicator ping : new ArrayList<ActionIndicator>(pings)) {
			ping.advance(amount);
			if (ping.canCleanUp()) pings.remove(ping);
		}
		if (currentLocation != null) {
			for (CampaignFleetAPI fleet : currentLocation.getFleets()) {
				((CampaignFleet) fleet).getDetectionRing().advance(amount);
			}
			// Each jump point's loop must be asked for every frame. Once the viewed location
			// changes, the old location's loops are not asked for and fade out in
			// SoundPlayer.advance.
			for (BaseCampaignEntity entity : currentLocation.getEntities()) {
				if (entity instanceof JumpPoint) {
					SoundPlayer.playLoop(JUMP_POINT_LOOP, entity, 1f, 1f, entity.getLocation());
				}
			}
		}
		// Must come after every playLoop call of the frame: it fades out loops not asked for and
		// clears the asked list.
		SoundPlayer.advance(amount);
	}

	private CampaignFleet getFleetUnderMouse() {
		// Without a created mouse or a viewed location there is no fleet to hover.
		if (!Mouse.isCreated() || currentLocation == null) return null;
		float x = viewport.convertScreenXToWorldX(Mouse.getX());
		float y = viewport.convertScreenYToWorldY(Mouse.getY());
		for (CampaignFleetAPI fleet : currentLocation.getFleets()) {
			// Compares squared distance with squared radius. For a fleet at (100, 0) with radius
			// 20 and the mouse at world (110, 10), 200 <= 400 gives a hit. Where fleets overlap,
			// the first in list order wins.
			float dx = fleet.getLocation().x - x, dy = fleet.getLocation().y - y;
			if (dx * dx + dy * dy <= fleet.getRadius() * fleet.getRadius()) return (CampaignFleet) fleet;
		}
		return null;
	}

	/** The campaign map in world coordinates: the location's entities by layer, detection rings, pings. */
	private void renderSector() {
		if (currentLocation == null) return;
		// Entities, then detection rings, then pings are drawn between beginRender and endRender,
		// so pings lie on top.
		viewport.beginRender();
		currentLocation.render(viewport);
		for (CampaignFleetAPI fleet : currentLocation.getFleets()) {
			((CampaignFleet) fleet).getDetectionRing().render(1f);
		}
		for (ActionIndicator ping : pings) {
			ping.render(viewport);
		}
		viewport.endRender();
	}

	/**
	 * Field initializers run before the constructor body, so factions are loaded from Faction.PATH
	 * before readResolve runs.
	 */
	private Map<String, Faction> factions = Faction.loadFactions(Faction.PATH);
	private ListenerManager listenerManager = new ListenerManager();

	/** The faction with the id, or null. */
	public Faction getFaction(String id) {
		return factions.get(id);
	}

	public ListenerManagerAPI getListenerManager() {
		return listenerManager;
	}

	// campaign UI, economy, character and plugins (the UI is rebuilt after a load)
	private transient CampaignUI campaignUI;
	private Economy economy = new Economy();
	private CharacterData characterData = new CharacterData();
	private GenericPluginManager genericPlugins = new GenericPluginManager();
	private ModAndPluginData modAndPluginData = new ModAndPluginData();

	public CampaignMusicSwitcher getMusicSwitcher() {
		return musicSwitcher;
	}

	public CampaignUI getCampaignUI() {
		// The UI is transient and not rebuilt in readResolve, so the first call after a load
		// creates it.
		if (campaignUI == null) campaignUI = new CampaignUI();
		return campaignUI;
	}

	public Economy getEconomy() {
		return economy;
	}

	public CharacterData getCharacterData() {
		return characterData;
	}

	public GenericPluginManager getGenericPlugins() {
		return genericPlugins;
	}

	public ModAndPluginData getModAndPluginData() {
		return modAndPluginData;
	}

	public void advance(float amount) {
		advanceSector(amount);
		// The UI sees input only after the sector has moved, so hover and view match this frame.
		getCampaignUI().processInput(InputEventList.fromMouse());
		getCampaignUI().advance(amount);
	}

	public void render() {
		renderSector();
		getCampaignUI().render();
	}
}
