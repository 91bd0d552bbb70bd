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
import com.fs.starfarer.api.campaign.listeners.CommodityIconProvider;
import com.fs.starfarer.api.impl.PlayerFleetPersonnelTracker;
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

	private static CargoStackView tile(CargoItemType type, Object data, float size, float x, float y) {
		CargoStackView v = new CargoStackView(new CargoItemStack(type, data, size), null);
		v.setSize(64, 64);
		v.getPosition().setLocation(x, y);
		return v;
	}

	@Test
	public void eachKindOfStackDrawsItsIcon() {
		CargoStackView[] views = {
			tile(CargoItemType.RESOURCES, "supplies", 10, 0, 0),
			tile(CargoItemType.WEAPONS, "light_cannon", 5, 80, 0),
			tile(CargoItemType.FIGHTER_CHIP, "talon_wing", 1, 160, 0),
			tile(CargoItemType.SPECIAL, new SpecialItemData("modspec", "heavyarmor"), 1, 0, 80),
			tile(CargoItemType.RESOURCES, "crew", 180, 80, 80),
		};
		for (CargoStackView v : views) {
			v.render(1f);
			int cx = (int) v.getPosition().getCenterX(), cy = (int) v.getPosition().getCenterY();
			assertTrue(v.getStack().getType() + " drawn", GLTestContext.litNear(cx, cy, 2));
		}
		// an unknown hull mod is lit: its item is drawn brighter than when known
		int[] unknown = GLTestContext.pixel(30, 110);
		GLTestContext.ensure();
		Global.getSector().getCharacterData().addHullMod("heavyarmor");
		views[3].render(1f);
		int[] known = GLTestContext.pixel(30, 110);
		assertTrue(unknown[0] + unknown[1] > known[0] + known[1] + 60);
	}

	@Test
	public void quantityFollowsTheStackAndHoverLightsTheTile() {
		CargoStackView v = tile(CargoItemType.RESOURCES, "supplies", 2.6f, 0, 0);
		assertEquals("3", v.getQuantityLabel().getText());
		v.getStack().add(10);
		v.advance(0.1f);
		assertEquals("13", v.getQuantityLabel().getText());

		InputEventList in = new InputEventList();
		in.add(new InputEvent(InputEvent.Type.MOUSE_MOVE, 32, 32, -1));
		v.processInput(in);
		v.advance(0.1f);
		assertEquals(1f, v.getHighlightFader().getBrightness(), 0.001f);
		InputEventList out = new InputEventList();
		out.add(new InputEvent(InputEvent.Type.MOUSE_MOVE, 100, 100, -1));
		v.setHighlightOnMouseOver(false);
		v.processInput(out);
		v.advance(0.1f);
		assertEquals("highlight kept while off", 1f, v.getHighlightFader().getBrightness(), 0.001f);
		v.setHighlightOnMouseOver(true);
		v.processInput(out);
		v.advance(0.1f);
		assertEquals(0f, v.getHighlightFader().getBrightness(), 0.001f);
	}

	@Test
	public void tileOutsideItsScrollerIsNotDrawn() {
		ScrollPane scroller = new ScrollPane();
		scroller.getPosition().setLocation(0, 0);
		scroller.setSize(64, 64);
		CargoStackView v = new CargoStackView(new CargoItemStack(CargoItemType.RESOURCES, "supplies", 1), scroller);
		v.setSize(64, 64);
		v.getPosition().setLocation(150, 150);
		v.render(1f);
		assertFalse(GLTestContext.litNear(182, 182, 20));
		v.getPosition().setLocation(0, 0);
		v.render(1f);
		assertTrue(GLTestContext.litNear(32, 32, 2));
	}

	@Test
	public void personnelTrackerBadgesOnlyCrewAndMarines() {
		PlayerFleetPersonnelTracker tracker = new PlayerFleetPersonnelTracker();
		Global.getSector().getGenericPlugins().addPlugin(tracker);
		CargoItemStack crew = new CargoItemStack(CargoItemType.RESOURCES, "crew", 100);
		CargoItemStack supplies = new CargoItemStack(CargoItemType.RESOURCES, "supplies", 100);
		assertSame(tracker, Global.getSector().getGenericPlugins().pickPlugin(CommodityIconProvider.class,
				new PlayerFleetPersonnelTracker.CommodityIconProviderWrapper(crew)));
		assertNull(Global.getSector().getGenericPlugins().pickPlugin(CommodityIconProvider.class,
				new PlayerFleetPersonnelTracker.CommodityIconProviderWrapper(supplies)));
		tracker.setCrewXP(0.2f);
		assertNull(tracker.getRankIconName(crew));
		tracker.setCrewXP(1f);
		assertEquals("graphics/icons/cargo/rank3.png", tracker.getRankIconName(crew));
	}
}
