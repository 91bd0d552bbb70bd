/*
 * Drives a small campaign scene in the shared GL window and checks pings, action indicators,
 * detection rings, jump points, fleet travel, and saving and loading. Before each test a fresh
 * engine gets one star system holding the player's fleet, which becomes the current location and
 * the player fleet. Some tests replace it with the scene Main.buildCampaignScene builds. Time
 * passes in 1/60 s frames, and drawing is checked by reading back pixels near the window centre,
 * where the viewport puts the world origin.
 */
package com.fs.starfarer.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fs.starfarer.GLTestContext;
import com.fs.starfarer.Main;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import sound.Sound;
import sound.SoundSystem;

public class CampaignMapTest {

	/**
	 * Empty listener type, counted by class in the save and load test.
	 */
	public static class Listener {
	}

	private CampaignEngine campaign;
	private StarSystem system;
	private CampaignFleet player;

	@BeforeClass
	public static void loadSpecs() {
		Main.loadData();
	}

	/**
	 * Runs before every test, so each starts with a new engine set as the instance and a cleared
	 * window.
	 */
	@Before
	public void scene() {
		GLTestContext.ensure();
		campaign = new CampaignEngine();
		CampaignEngine.setInstance(campaign);
		system = new StarSystem("s");
		player = new CampaignFleet("p", "P", campaign.getFaction("player"), true, 20f, 800f, 150f);
		system.addEntity(player);
		campaign.addStarSystem(system);
		campaign.setCurrentLocation(system);
		campaign.setPlayerFleet(player);
	}

	/**
	 * Rounds seconds * 60 to whole frames: 0.75 s is 45 frames and 0.1 s is 6.
	 */
	private void advance(CampaignEngine engine, float seconds) {
		for (int i = 0; i < Math.round(seconds * 60f); i++) engine.advance(1f / 60f);
	}

	/**
	 * Counts the playing sounds with this id. Tests compare counts from before and after a step,
	 * so sounds left playing by earlier tests do not matter.
	 */
	private static int sounds(String id) {
		int n = 0;
		for (Sound s : SoundSystem.getInstance().getPlaying()) {
			if (s.getId().equals(id)) n++;
		}
		return n;
	}

	/** Clears the test window and shows the world square of side 256 * scale centred on the origin. */
	private void view(float scale) {
		GLTestContext.ensure();
		// The viewport spans 256 * scale world units over the 256 pixel window, so at scale 6 a
		// pixel 103 right of centre sits about 618 units right of the origin.
		campaign.getViewport().set(-128 * scale, -128 * scale, 256 * scale, 256 * scale);
	}

	@Test
	public void pingScriptFiresItsPingsDelayApartWithSoundsThenIsDropped() {
		// Adding the script fires its first ping and sound at once: one ping, and one more
		// ui_sensor_ping playing.
		int sounds = sounds("ui_sensor_ping");
		campaign.addScript(new PingScript(player, "sensor_ping"));
		assertEquals(1, campaign.getPings().size());
		assertEquals(sounds + 1, sounds("ui_sensor_ping"));

		// After 0.75 s there is still one ping, by 0.85 s two, by 1.65 s three. After the third
		// the script is gone, so the ping delay falls between 0.75 and 0.85 s.
		advance(campaign, 0.75f);
		assertEquals(1, campaign.getPings().size());
		advance(campaign, 0.1f);
		assertEquals(2, campaign.getPings().size());
		advance(campaign, 0.8f);
		assertEquals(3, campaign.getPings().size());
		assertTrue(campaign.getScripts().isEmpty());

		// Three more seconds and every ping has expired and left the list.
		advance(campaign, 3f);
		assertTrue(campaign.getPings().isEmpty());
	}

	@Test
	public void actionIndicatorDrawsAGrowingRingInTheOverrideFactionOrSpecColour() {
		CampaignPingSpec spec = new CampaignPingSpec("custom",
				new JSONObject("{duration: 1, range: 100, width: 10, color: [255, 255, 255, 255]}"));
		ActionIndicator ping = new ActionIndicator(player, spec);
		// At 0.25 s of a 1 s duration the progress is 0.25.
		ping.advance(0.25f);
		view(1f);
		campaign.getViewport().beginRender();
		ping.render(campaign.getViewport());
		campaign.getViewport().endRender();
		// radius 20 + 100 * sqrt(0.25), 10 wide
		assertTrue(GLTestContext.litNear(128 + 65, 128, 2));
		// Pixels 40 and 80 from the centre, well inside and outside the ring, must stay black.
		assertFalse(GLTestContext.litNear(128 + 40, 128, 3));
		assertFalse(GLTestContext.litNear(128 + 80, 128, 3));

		// Registers the spec under "danger" so the constructors that take an id can find it.
		SpecStore.putSpec(CampaignPingSpec.class, "danger", new CampaignPingSpec("danger", new JSONObject(
				"{duration: 1.5, range: 250, inFraction: 0.2, width: 10, useFactionColor: true, color: [255, 80, 80, 255]}")));
		ActionIndicator red = new ActionIndicator(player, "danger", Color.red);
		ActionIndicator faction = new ActionIndicator(player, "danger", null);
		for (ActionIndicator p : new ActionIndicator[] {red, faction}) {
			// 0.375 s of a 1.5 s duration is again 0.25 progress.
			p.advance(0.375f);
			view(2f);
			campaign.getViewport().beginRender();
			p.render(campaign.getViewport());
			campaign.getViewport().endRender();
			// radius 20 + 250 * sqrt(0.25) = 145, at 2 units a pixel
			int[] px = GLTestContext.pixel(128 + 70, 128);
			// The Color.red override wins over the spec's useFactionColor; a null colour falls
			// back to the faction colour, which the test expects to carry more blue than red.
			if (p == red) assertTrue(px[0] > 100 && px[2] == 0);
			else assertTrue(px[2] > px[0] && px[0] > 0);
		}
		assertFalse(ping.canCleanUp());
		// 0.25 + 0.75 = 1 s, the spec's duration, at which the indicator may be cleaned up.
		ping.advance(0.75f);
		assertTrue(ping.canCleanUp());
	}

	@Test
	public void detectionRingShowsArcsTowardThePlayerNearItsRangeWhileThePlayerSeesTheFleet() {
		CampaignFleet raiders = new CampaignFleet("r", "R", campaign.getFaction("raiders"), false, 20f, 450f, 250f);
		system.addEntity(raiders);
		// the raiders detect the player within 450 + 150, edge to edge; the player is 650 away
		player.setLocation(650f, 0f);
		// One second of frames runs the scene before the rings are drawn.
		advance(campaign, 1f);
		view(6f);
		campaign.getViewport().beginRender();
		raiders.getDetectionRing().render(1f);
		player.getDetectionRing().render(1f);
		campaign.getViewport().endRender();
		// ring radii 545..695 around the raiders, toward the player; nothing behind them or at the player
		assertTrue(GLTestContext.litNear(128 + 103, 128, 12));
		assertFalse(GLTestContext.litNear(128 - 103, 128, 12));
		assertFalse(GLTestContext.litNear(128, 128 + 103, 12));

		// At 3000 units the player is well out of range; advancing the ring 0.6 s is expected to
		// clear the arcs.
		player.setLocation(3000f, 0f);
		raiders.getDetectionRing().advance(0.6f);
		view(6f);
		campaign.getViewport().beginRender();
		raiders.getDetectionRing().render(1f);
		campaign.getViewport().endRender();
		assertFalse(GLTestContext.litNear(128 + 103, 128, 12));
	}

	@Test
	public void jumpPointOpensForANearFleetHeadedToItAndClosesFiveSecondsAfter() {
		JumpPoint point = new JumpPoint("jp", "JP");
		// Starts the point closed, so the next frame must produce exactly one open sound for the
		// player 500 units away heading to it.
		point.forceClose();
		system.addEntity(point);
		player.setLocation(500f, 0f);
		player.setInteractionTarget(point);
		int opens = sounds("jump_point_open");
		campaign.advance(1f / 60f);
		assertEquals(opens + 1, sounds("jump_point_open"));
		advance(campaign, 1.5f);

		// After 1.5 s more, a scale 4 view is expected to show the open point lit at the origin.
		view(4f);
		campaign.getViewport().beginRender();
		for (CampaignEngineLayers layer : point.getActiveLayers()) point.render(layer, campaign.getViewport());
		campaign.getViewport().endRender();
		assertTrue(GLTestContext.litNear(128, 128, 2));

		// With no fleet headed to it, no close sound comes within 4.8 s but one comes by 5.2 s, so
		// the point closes about five seconds later.
		player.setInteractionTarget(null);
		int closes = sounds("jump_point_close");
		advance(campaign, 4.8f);
		assertEquals(closes, sounds("jump_point_close"));
		advance(campaign, 0.4f);
		assertEquals(closes + 1, sounds("jump_point_close"));
	}

	@Test
	public void hyperJumpPointStandsAtRadiusFromTheAnchorOnThePlanetsBearingAndFollowsIt() {
		CampaignPlanet star = new CampaignPlanet("st", "St", "star_yellow", 250f, Color.WHITE);
		star.setLocation(100f, 100f);
		system.addEntity(star);
		system.setCenter(star);
		CampaignPlanet anchor = new CampaignPlanet("an", "An", "star_yellow", 50f, Color.WHITE);
		anchor.setLocation(-2000f, 3000f);
		system.setHyperspaceAnchor(anchor);
		CampaignPlanet planet = new CampaignPlanet("pl", "Pl", "barren", 80f, Color.WHITE);
		planet.setLocation(1100f, 100f);
		system.addEntity(planet);
		JumpPoint point = new JumpPoint("hjp", "HJP");
		system.addEntity(point);

		// The point stands 500 units from the anchor (-2000, 3000) on the star-to-planet bearing.
		// The planet at (1100, 100) is due +x of the star at (100, 100), giving (-1500, 3000).
		point.autoUpdateHyperJumpPointLocationBasedOnInSystemEntityAtRadius(planet, 500f);
		assertEquals(-1500f, point.getLocation().x, 0.1f);
		assertEquals(3000f, point.getLocation().y, 0.1f);
		// Moving the planet due +y of the star and advancing the system one frame moves the point
		// to (-2000, 3500).
		planet.setLocation(100f, 1100f);
		system.advance(1f / 60f);
		assertEquals(-2000f, point.getLocation().x, 0.1f);
		assertEquals(3500f, point.getLocation().y, 0.1f);
	}

	@Test
	public void fleetsTravelToTheirTargetsAndThePlayersArrivalOpensItsDialogOnce() {
		campaign = new CampaignEngine();
		CampaignEngine.setInstance(campaign);
		Main.buildCampaignScene(campaign);
		CampaignFleet fleet = campaign.getPlayerFleet(), raiders = null;
		for (CampaignFleetAPI f : campaign.getCurrentLocation().getFleets()) {
			if (f != fleet) raiders = (CampaignFleet) f;
		}
		SectorEntityToken target = fleet.getInteractionTarget();
		// Edge-to-edge gap between the fleet and its target: centre distance less both radii.
		float gap = Utils.getDistance(fleet.getLocation(), target.getLocation()) - fleet.getRadius() - target.getRadius();
		float apart = Utils.getDistance(fleet.getLocation(), raiders.getLocation());
		advance(campaign, 1f);
		// One second closes the gap by TRAVEL_SPEED, so the speed is in units per second.
		assertEquals(gap - CampaignFleet.TRAVEL_SPEED, Utils.getDistance(fleet.getLocation(), target.getLocation()) - fleet.getRadius() - target.getRadius(), 1f);
		assertFalse(campaign.getCampaignUI().isShowingDialog());

		// Advancing the remaining gap / TRAVEL_SPEED seconds leaves the edges touching and opens
		// the dialog for that target.
		advance(campaign, gap / CampaignFleet.TRAVEL_SPEED);
		assertEquals(0f, Utils.getDistance(fleet.getLocation(), target.getLocation()) - fleet.getRadius() - target.getRadius(), 0.1f);
		assertTrue(campaign.getCampaignUI().isShowingDialog());
		assertSame(target, campaign.getCampaignUI().getDialogTarget());
		// the raiders, as fast, close in once the player's fleet stops
		advance(campaign, 2f);
		assertTrue(Utils.getDistance(fleet.getLocation(), raiders.getLocation()) < apart - 150f);
		// a click ends the dialog; the fleet still at its target does not open it again
		InputEventList click = new InputEventList();
		click.add(new InputEvent(InputEvent.Type.MOUSE_DOWN, Main.WIDTH / 2, Main.HEIGHT / 2, 0));
		campaign.getCampaignUI().processInput(click);
		// A further second at the target is expected not to open the dialog again.
		advance(campaign, 1f);
		assertFalse(campaign.getCampaignUI().isShowingDialog());
	}

	@Test
	public void savedCampaignLoadsWithPersistentListenersPingsAndJumpDestinations() throws Exception {
		campaign = new CampaignEngine();
		CampaignEngine.setInstance(campaign);
		Main.buildCampaignScene(campaign);
		campaign.getListenerManager().addListener(new Listener());
		// The second listener is added with true, the one the test expects to see again after
		// loading.
		campaign.getListenerManager().addListener(new Listener(), true);
		advance(campaign, 1f);
		int pings = campaign.getPings().size();

		File file = File.createTempFile("campaign", ".xml");
		// The temporary file is deleted when the JVM exits.
		file.deleteOnExit();
		SaveGame.save(campaign, file);
		CampaignEngine loaded = SaveGame.load(file);
		assertNotSame(campaign, loaded);
		// Loading makes the loaded engine the instance and leaves the old one in place as a
		// separate object.
		assertSame(loaded, CampaignEngine.getInstance());

		// Only one Listener comes back, and the loaded manager still accepts a new persistent one.
		assertEquals(1, loaded.getListenerManager().getListeners(Listener.class).size());
		loaded.getListenerManager().addListener(new Listener(), true);
		assertEquals(2, loaded.getListenerManager().getListeners(Listener.class).size());
		assertEquals(pings, loaded.getPings().size());
		assertEquals(1, loaded.getScripts().size());
		JumpPoint point = null;
		for (BaseCampaignEntity e : loaded.getCurrentLocation().getEntities()) {
			if (e instanceof JumpPoint) point = (JumpPoint) e;
		}
		// Jump destinations resolve to the loaded system's own entity objects: the destination and
		// its visual entity are the same object as the second entity of "belka".
		assertSame(loaded.getStarSystem("belka").getEntities().get(1), point.getDestinations().get(0).getDestination());
		assertSame(point.getDestinationVisualEntity(), point.getDestinations().get(0).getDestination());

		// the rebuilt transient parts run: the ping script fires its last ping, everything draws
		advance(loaded, 1f);
		loaded.render();
		assertTrue(loaded.getScripts().isEmpty());
		// The restored script fires its last ping, making three, and removes itself.
		assertEquals(3, loaded.getPings().size());
	}
}
