package com.fs.starfarer;

import java.util.List;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;
import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.impl.PlayerFleetPersonnelTracker;
import com.fs.starfarer.campaign.comms.CommMessage;
import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.campaign.JumpDestination;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.starfarer.campaign.PingScript;
import com.fs.starfarer.campaign.SaveGame;
import com.fs.starfarer.campaign.StarSystem;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.loading.ResourceSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.SpecialItemSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.MusicSetSpec;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullStyle;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.renderers.AtmosphereRenderer;

/**
 * The start: loads settings and specs, opens the window, builds the scene and runs the screen
 * named by the first argument ("campaign" or "combat") until the window closes, or for the number
 * of frames given as the second argument.
 */
public class Main {

	public static final int WIDTH = 1280;
	public static final int HEIGHT = 800;

	/** The campaign save read at the start and written at the end, if given. */
	private static String loadFile, saveFile;

	public static void main(String[] args) throws LWJGLException {
		String screen = args.length > 0 ? args[0] : "campaign";
		int frames = args.length > 1 ? Integer.parseInt(args[1]) : -1;
		for (int i = 2; i + 1 < args.length; i += 2) {
			if (args[i].equals("--load")) loadFile = args[i + 1];
			if (args[i].equals("--save")) saveFile = args[i + 1];
		}
		if (!screen.equals("campaign") && !screen.equals("combat")) {
			System.err.println("usage: Main [campaign|combat] [frames [--load FILE] [--save FILE]]");
			System.exit(2);
		}

		loadData();
		Display.setDisplayMode(new DisplayMode(WIDTH, HEIGHT));
		Display.setTitle("Space game engine - " + screen);
		// alpha and stencil bits: the lit pass of SpotlightRenderer masks with both
		Display.create(new PixelFormat(8, 8, 8));
		setOrtho(WIDTH, HEIGHT);
		loadTextures();

		CampaignEngine campaign = CampaignEngine.getInstance();
		buildCampaignScene(campaign);
		campaign = CampaignEngine.getInstance();
		CombatEngine combat = CombatEngine.getInstance();
		if (screen.equals("combat")) {
			buildCombatScene(combat, campaign);
		}

		float amount = 1f / 60f;
		int frame = 0;
		while (!Display.isCloseRequested() && (frames < 0 || frame < frames)) {
			GL11.glClearColor(0f, 0f, 0f, 1f);
			GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_STENCIL_BUFFER_BIT);
			if (screen.equals("combat")) {
				combat.advance(amount);
				combat.render();
			} else {
				campaign.advance(amount);
				campaign.render();
			}
			Display.update();
			Display.sync(60);
			frame++;
		}
		endRun(screen);
		Display.destroy();
		System.exit(0);
	}

	/** A 2D orthographic view, (0, 0) at the bottom left, one unit a pixel. */
	public static void setOrtho(int width, int height) {
		GL11.glViewport(0, 0, width, height);
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glOrtho(0, width, 0, height, -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	/** Settings and specs from the data files. */
	public static void loadData() {
		StarfarerSettings.load(StarfarerSettings.PATH);
		SpecStore.loadSpecs(ResourceSpec.class, "data/campaign/commodities.json");
		SpecStore.loadSpecs(SpecialItemSpec.class, "data/campaign/special_items.json");
		SpecStore.loadSpecs(HullModSpec.class, "data/hullmods/hullmods.json");
		SpecStore.loadSpecs(FighterWingSpec.class, "data/wings.json");
		SpecStore.loadSpecs(CampaignPingSpec.class, "data/campaign/pings.json");
		SpecStore.loadSpecs(MusicSetSpec.class, "data/sound/music_sets.json");
		SpecStore.loadSpecs(HullSpec.class, "data/hulls.json");
		SpecStore.loadSpecs(HullStyle.class, "data/hull_styles.json");
		SpecStore.loadSpecs(BaseWeaponSpec.class, "data/weapons.json");
		SpecStore.loadSpecs(MissileSpec.class, "data/missiles.json");
		SpecStore.loadSpecs(HullVariantSpec.class, "data/variants.json");
	}

	/** Textures that renderers load up front; needs the GL context. */
	public static void loadTextures() {
		AtmosphereRenderer.loadTextures();
	}

	/**
	 * The campaign scene: a star system with a star, a planet, the player's fleet heading for a
	 * jump point that leads to another system, a hostile fleet near the edge of its sensor range,
	 * and a sensor ping on the player's fleet. With --load, the saved campaign instead.
	 */
	public static void buildCampaignScene(CampaignEngine campaign) {
		if (loadFile != null) {
			try {
				SaveGame.load(new File(loadFile));
			} catch (IOException e) {
				throw new RuntimeException("Cannot load " + loadFile, e);
			}
			return;
		}
		StarSystem system = new StarSystem("arden");
		CampaignPlanet star = new CampaignPlanet("arden_star", "Arden", "star_yellow", 250f, new Color(255, 220, 140));
		star.setLocation(-1000f, 450f);
		system.addEntity(star);
		system.setCenter(star);
		CampaignPlanet planet = new CampaignPlanet("arden_2", "Arden II", "barren", 80f, new Color(170, 140, 110));
		planet.setLocation(850f, -450f);
		system.addEntity(planet);

		StarSystem other = new StarSystem("belka");
		CampaignPlanet otherStar = new CampaignPlanet("belka_star", "Belka", "star_red", 400f, new Color(255, 120, 90));
		other.addEntity(otherStar);
		other.setCenter(otherStar);
		CampaignPlanet otherPlanet = new CampaignPlanet("belka_1", "Belka I", "gas_giant", 120f, new Color(120, 170, 230));
		otherPlanet.setLocation(1500f, 0f);
		other.addEntity(otherPlanet);

		JumpPoint jumpPoint = new JumpPoint("arden_jump", "Arden Jump-point");
		jumpPoint.setLocation(-450f, -300f);
		jumpPoint.addDestination(new JumpDestination(otherPlanet));
		jumpPoint.setStandardWormholeToStarOrPlanetVisual(otherPlanet);
		system.addEntity(jumpPoint);

		CampaignFleet player = new CampaignFleet("player_fleet", "Your fleet", campaign.getFaction("player"), true, 30f, 800f, 150f);
		player.setInteractionTarget(jumpPoint);
		system.addEntity(player);
		CampaignFleet raiders = new CampaignFleet("raider_fleet", "Raiders", campaign.getFaction("raiders"), false, 30f, 450f, 250f);
		raiders.setLocation(650f, 250f);
		raiders.setInteractionTarget(player);
		system.addEntity(raiders);

		// two ships a fleet, made from hull variants; their statuses carry damage between runs
		String [][] variants = {{"frigate_a_strike", "destroyer_a_strike"}, {"frigate_a_seeker", "destroyer_a_support"}};
		CampaignFleet [] fleets = {player, raiders};
		for (int side = 0; side < 2; side++) {
			for (String v : variants[side]) {
				fleets[side].getMembers().add(new FleetMember(fleets[side].getId() + "_" + v, SpecStore.getSpec(HullVariantSpec.class, v)));
			}
		}

		campaign.addStarSystem(system);
		campaign.addStarSystem(other);
		campaign.setCurrentLocation(system);
		campaign.setPlayerFleet(player);
		campaign.addScript(new PingScript(player, "sensor_ping"));

		// campaign UI: cargo of each kind a tile draws, and two messages whose icons open something
		CargoAPI cargo = player.getCargo();
		cargo.addItems(CargoAPI.CargoItemType.RESOURCES, "supplies", 120);
		cargo.addItems(CargoAPI.CargoItemType.WEAPONS, "light_cannon", 5);
		cargo.addItems(CargoAPI.CargoItemType.FIGHTER_CHIP, "strike_wing", 2);
		cargo.addItems(CargoAPI.CargoItemType.SPECIAL, new SpecialItemData("hullmod_item", "heavy_armor"), 1);
		cargo.addItems(CargoAPI.CargoItemType.RESOURCES, "crew", 180);
		PlayerFleetPersonnelTracker personnel = new PlayerFleetPersonnelTracker();
		personnel.setCrewXP(0.5f);
		campaign.getGenericPlugins().addPlugin(personnel);
		CommMessage jumpMessage = new CommMessage("Navigation", "Jump point ahead: click the icon", "graphics/hullmods/targeting_core.png");
		jumpMessage.setAction(CommMessageAPI.MessageClickAction.INTERACTION_DIALOG);
		jumpMessage.setCustomData(jumpPoint);
		campaign.getCampaignUI().addMessage(jumpMessage);
		CommMessage fleetMessage = new CommMessage("Fleet", "Fleet report ready", "graphics/hullmods/heavy_armor.png");
		fleetMessage.setAction(CommMessageAPI.MessageClickAction.FLEET_TAB);
		campaign.getCampaignUI().addMessage(fleetMessage);
	}

	/** The combat scene: each side deploys the members of one of the campaign's fleets. */
	public static void buildCombatScene(CombatEngine combat, CampaignEngine campaign) {
		CampaignFleet [] fleets = {campaign.getPlayerFleet(), null};
		for (CampaignFleetAPI f : campaign.getCurrentLocation().getFleets()) {
			if (f != fleets[0]) fleets[1] = (CampaignFleet) f;
		}
		BattleObjective objective = new BattleObjective(new Vector2f(0, 0));
		combat.addEntity(objective);
		for (int side = 0; side < 2; side++) {
			List<FleetMember> members = fleets[side].getMembers();
			// side 0 below the objective facing up, side 1 above it facing down; both start out of
			// range of each other, so their ships fly toward the objective before they hold
			float y = side == 0 ? -2000f : 2000f;
			for (int i = 0; i < members.size(); i++) {
				// a member destroyed in an earlier battle stays out
				if (members.get(i).getStatus().getHullFraction() <= 0) continue;
				float x = (i - (members.size() - 1) / 2f) * 500f;
				combat.getFleetManager(side).deploy(members.get(i), new Vector2f(x, y), side == 0 ? 90f : 270f, false);
			}
			combat.getFleetManager(side).getTaskManager(false).createTask(CombatTask.CombatTaskType.CONTROL, objective, 10f, 5f);
		}
		combat.getViewport().setCenter(0, 0, 4.5f);
	}

	/** What happens when the run ends; with --save, the campaign is then written to the file. */
	public static void endRun(String screen) {
		if (screen.equals("combat")) {
			// each ship's hull, armour and ammo go back into its member's status, before any save
			CombatEngine combat = CombatEngine.getInstance();
			for (int owner = CombatEngine.PLAYER; owner <= CombatEngine.ENEMY; owner++) {
				for (CombatFleetManager.DeployedFleetMember d : combat.getFleetManager(owner).getDeployed()) {
					d.getMember().getStatus().updateFromShip(d.getShip());
				}
			}
		}
		if (saveFile != null) {
			try {
				SaveGame.save(CampaignEngine.getInstance(), new File(saveFile));
			} catch (IOException e) {
				throw new RuntimeException("Cannot save " + saveFile, e);
			}
		}
	}
}
