/*
 * Renders cargo tiles into an offscreen GL test context and reads pixels back to check stack
 * icons, the hull-mod band, the quantity label, hover highlighting, clipping by a scroller and the
 * crew rank badge. GL and game data are set up once for the class, and GLTestContext.ensure is
 * called again before each test and between two renders whose pixels are compared. The tile helper
 * builds a 64x64 view at a given corner with no scroller; tiles are placed at least 80 apart so
 * neighbours never share pixels.
 */
package com.fs.starfarer.campaign.ui.trade;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fs.starfarer.GLTestContext;
import com.fs.starfarer.Main;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.impl.PlayerFleetPersonnelTracker;
import com.fs.starfarer.campaign.CargoData;
import com.fs.starfarer.campaign.ui.CampaignUI;
import com.fs.starfarer.ui.ScrollPane;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

public class CargoStackViewTest {

	@BeforeClass
	public static void load() {
		GLTestContext.ensure();
		Main.loadData();
	}

	@Before
	public void clear() {
		GLTestContext.ensure();
	}

	/** The brightest channel sum in the box. */
	private static int brightest(int x0, int x1, int y0, int y1) {
		int max = 0;
		for (int x = x0; x <= x1; x++) {
			for (int y = y0; y <= y1; y++) {
				int[] p = GLTestContext.pixel(x, y);
				max = Math.max(max, p[0] + p[1] + p[2]);
			}
		}
		return max;
	}

	/**
	 * A null scroller means nothing clips the tile.
	 */
	private static CargoStackView tile(CargoItemType type, Object data, float size, float x, float y) {
		CargoStackView v = new CargoStackView(new CargoItemStack(type, data, size), null);
		v.setSize(64, 64);
		v.getPosition().setLocation(x, y);
		return v;
	}

	@Test
	public void eachKindOfStackDrawsItsIcon() {
		// Tiles sit on an 80-unit grid, so each 64-unit tile keeps a gap to the next.
		CargoStackView[] views = {
			tile(CargoItemType.RESOURCES, "supplies", 10, 0, 0),
			tile(CargoItemType.WEAPONS, "light_cannon", 5, 80, 0),
			tile(CargoItemType.FIGHTER_CHIP, "strike_wing", 1, 160, 0),
			tile(CargoItemType.SPECIAL, new SpecialItemData("hullmod_item", "heavy_armor"), 1, 0, 80),
			tile(CargoItemType.RESOURCES, "crew", 180, 80, 80),
		};
		for (CargoStackView v : views) {
			v.render(1f);
			// The centre of a 64-unit tile is its corner plus 32.
			int cx = (int) v.getPosition().getCenterX(), cy = (int) v.getPosition().getCenterY();
			assertTrue(v.getStack().getType() + " drawn", GLTestContext.litNear(cx, cy, 2));
		}
	}

	@Test
	public void hullModItemIsBandedWithScanlinesAndLitWhileUnknown() {
		CargoStackView v = tile(CargoItemType.SPECIAL, new SpecialItemData("hullmod_item", "heavy_armor"), 1, 0, 80);
		v.render(1f);
		// Sampled inside the tile that spans y 80 to 144, while the hull mod is still unknown to
		// the player.
		int[] unknown = GLTestContext.pixel(30, 110);
		// x 67 lies just past the tile's right edge at 64, so the band must stop there.
		assertFalse("the band ends with the icon", GLTestContext.litNear(67, 110, 1));
		GLTestContext.ensure();
		// Teaching the hull mod to the player's character makes the same item known for the second
		// render.
		Global.getSector().getCharacterData().addHullMod("heavy_armor");
		v.render(1f);
		int[] known = GLTestContext.pixel(30, 110);
		// the teal scanlines tint the white icons; the lit pass adds yellow only while unknown
		assertTrue(known[2] > known[0] + 20);
		assertTrue(unknown[0] + unknown[1] > known[0] + known[1] + 60);
	}

	@Test
	public void quantityFollowsTheStackAndHoverLightsTheTile() {
		CargoStackView v = tile(CargoItemType.RESOURCES, "supplies", 2.6f, 0, 0);
		// A fractional 2.6 is shown as the whole number 3.
		assertEquals("3", v.getQuantityLabel().getText());
		v.getStack().add(10);
		// advance refreshes the label from the stack: 2.6 plus 10 is 12.6, shown as 13.
		v.advance(0.1f);
		assertEquals("13", v.getQuantityLabel().getText());
		// the quantity is drawn at the tile's top right, above the icon, dimmed until hovered
		v.render(1f);
		// The strip x 39 to 63, y 57 to 63 is the tile's top right, where the label is drawn.
		int dim = brightest(39, 63, 57, 63);
		assertEquals("nothing at the top left", 0, brightest(0, 25, 57, 63));

		InputEventList in = new InputEventList();
		// Moves the mouse to the tile's centre, 32,32, so the view counts as hovered.
		in.add(new InputEvent(InputEvent.Type.MOUSE_MOVE, 32, 32, -1));
		v.processInput(in);
		v.advance(0.1f);
		assertEquals(1f, v.getHighlightFader().getBrightness(), 0.001f);
		GLTestContext.ensure();
		v.render(1f);
		// Hovered, the label is more than twice as bright as when dimmed.
		assertTrue(dim > 0 && brightest(39, 63, 57, 63) > dim * 2);
		InputEventList out = new InputEventList();
		out.add(new InputEvent(InputEvent.Type.MOUSE_MOVE, 100, 100, -1));
		// With highlighting off, the mouse leaving must not dim the fader.
		v.setHighlightOnMouseOver(false);
		v.processInput(out);
		v.advance(0.1f);
		assertEquals("highlight kept while off", 1f, v.getHighlightFader().getBrightness(), 0.001f);
		v.setHighlightOnMouseOver(true);
		// Turned back on, the same event fades the highlight fully out within 0.1 s.
		v.processInput(out);
		v.advance(0.1f);
		assertEquals(0f, v.getHighlightFader().getBrightness(), 0.001f);
	}

	@Test
	public void tileOfAStackThatLeftTheCargoLeavesTheRow() {
		CampaignUI ui = new CampaignUI();
		CargoData cargo = new CargoData();
		cargo.addItems(CargoItemType.RESOURCES, "supplies", 1);
		cargo.addItems(CargoItemType.RESOURCES, "crew", 1);
		// syncCargo builds one tile per stack, in stack order, so index 0 is supplies and 1 is
		// crew.
		ui.syncCargo(cargo);
		CargoStackView crew = (CargoStackView) ui.getCargoRow().getChildren().get(1);
		CargoStackView supplies = (CargoStackView) ui.getCargoRow().getChildren().get(0);
		// Dropping the supplies stack and syncing again must expire its tile and close the gap.
		cargo.getStacks().remove(0);
		ui.syncCargo(cargo);
		assertEquals(1, ui.getCargoRow().getChildren().size());
		assertTrue(supplies.isExpired() && !crew.isExpired());
		assertEquals("the rest move up", ui.getCargoRow().getPosition().getX(), crew.getPosition().getX(), 0.01f);
	}

	@Test
	public void tileOutsideItsScrollerIsNotDrawn() {
		ScrollPane scroller = new ScrollPane();
		scroller.getPosition().setLocation(0, 0);
		scroller.setSize(64, 64);
		// The tile is clipped to this 64x64 scroller at the origin.
		CargoStackView v = new CargoStackView(new CargoItemStack(CargoItemType.RESOURCES, "supplies", 1), scroller);
		v.setSize(64, 64);
		v.getPosition().setLocation(150, 150);
		v.render(1f);
		// Placed at 150, the tile lies wholly outside the scroller, so nothing is lit within 20 of
		// its centre at 182.
		assertFalse(GLTestContext.litNear(182, 182, 20));
		v.getPosition().setLocation(0, 0);
		v.render(1f);
		assertTrue(GLTestContext.litNear(32, 32, 2));
	}

	@Test
	public void crewTileWearsTheRankBadgeOfTheProviderThatHandlesIt() {
		// A tracker with crew XP set, registered among the sector's generic plugins, supplies the
		// rank badge for crew stacks.
		PlayerFleetPersonnelTracker tracker = new PlayerFleetPersonnelTracker();
		tracker.setCrewXP(1f);
		Global.getSector().getGenericPlugins().addPlugin(tracker);
		tile(CargoItemType.RESOURCES, "crew", 50, 0, 0).render(1f);
		tile(CargoItemType.RESOURCES, "supplies", 50, 128, 0).render(1f);
		// 7,57 is near the top-left corner of the tile at the origin, and the supplies tile 128 to
		// the right gets no badge there.
		assertTrue("badge at the crew tile's top left", GLTestContext.litNear(7, 57, 1));
		assertFalse("none on supplies", GLTestContext.litNear(128 + 7, 57, 1));
	}
}
