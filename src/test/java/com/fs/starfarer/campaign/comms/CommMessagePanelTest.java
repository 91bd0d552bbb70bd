/*
 * Checks the campaign message panel: a click on a message's icon runs its click action, unknown
 * button ids change nothing, and widgets stack newest at the bottom and leave once their display
 * time runs out. Data and the window are set up once, and all tests share one UI and panel. So
 * each test begins with panel.clear(), while the tab and dialog state earlier tests leave carry
 * over.
 */
package com.fs.starfarer.campaign.comms;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fs.starfarer.GLTestContext;
import com.fs.starfarer.Main;
import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI.MessageClickAction;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.starfarer.campaign.ui.CampaignUI;
import com.fs.starfarer.ui.Rect;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

public class CommMessagePanelTest {

	private static CampaignUI ui;
	private static CommMessagePanel panel;

	@BeforeClass
	public static void setUp() {
		GLTestContext.ensure();
		Main.loadData();
		ui = CampaignEngine.getInstance().getCampaignUI();
		panel = ui.getMessagePanel();
	}

	/**
	 * Builds a message with a fixed title, subject and icon path, sets its action and custom data,
	 * and posts it through the UI, which returns its widget.
	 */
	private static MessageWidget post(MessageClickAction action, Object data) {
		CommMessage m = new CommMessage("Test", "Subject", "graphics/hullmods/heavy_armor.png");
		m.setAction(action);
		m.setCustomData(data);
		return ui.addMessage(m);
	}

	/** A move, a press and a release over the widget's icon, sent through the panel's input. */
	private static InputEventList click(MessageWidget w) {
		// The icon's centre is used because InputEventList.add moves the point Rect.containsMouse
		// tests, so the panel sees the mouse over the icon.
		Rect r = w.getIconButton().getPosition();
		InputEventList events = new InputEventList();
		events.add(new InputEvent(InputEvent.Type.MOUSE_MOVE, r.getCenterX(), r.getCenterY(), -1));
		events.add(new InputEvent(InputEvent.Type.MOUSE_DOWN, r.getCenterX(), r.getCenterY(), 0));
		events.add(new InputEvent(InputEvent.Type.MOUSE_UP, r.getCenterX(), r.getCenterY(), 0));
		panel.processInput(events);
		// Returned so callers can check which events were consumed.
		return events;
	}

	@Test
	public void clickOnIconOpensTheTabOrDialogItsActionNames() {
		panel.clear();
		InputEventList events = click(post(MessageClickAction.FLEET_TAB, null));
		assertEquals(CoreUITabId.FLEET, ui.getCurrentCoreTab());
		// the button takes the press and release, the panel the move over an active icon
		for (InputEvent e : events) assertTrue(e.isConsumed());

		MessageWidget intel = post(MessageClickAction.INTEL_TAB, null);
		click(intel);
		assertEquals(CoreUITabId.INTEL, ui.getCurrentCoreTab());
		// The intel tab gets the message itself as its parameter.
		assertSame(intel.getMessage(), ui.getCoreUITabParam());

		MessageWidget income = post(MessageClickAction.INCOME_TAB, null);
		click(income);
		// INCOME_TAB opens the OUTPOSTS tab.
		assertEquals(CoreUITabId.OUTPOSTS, ui.getCurrentCoreTab());

		// NOTHING: the icon is inactive, the click passes through
		events = click(post(MessageClickAction.NOTHING, null));
		assertEquals(CoreUITabId.OUTPOSTS, ui.getCurrentCoreTab());
		for (InputEvent e : events) assertFalse(e.isConsumed());
		// the mouse over a widget keeps entity tooltips away
		assertTrue(panel.isSkipEntityTooltip());

		// a dialog needs an entity that a plugin handles
		click(post(MessageClickAction.INTERACTION_DIALOG, "not an entity"));
		assertFalse(ui.isShowingDialog());
		JumpPoint jp = new JumpPoint("jp_test", "Test Gate");
		click(post(MessageClickAction.INTERACTION_DIALOG, jp));
		assertTrue(ui.isShowingDialog());
		assertSame(jp, ui.getDialogTarget());
		// The dialog text begins with the jump point's name.
		assertTrue(ui.getCurrentInteractionDialog().getText().startsWith("Test Gate"));
	}

	@Test
	public void unknownButtonIdChangesNothing() {
		panel.clear();
		post(MessageClickAction.CHARACTER_TAB, null);
		ui.showCoreUITab(CoreUITabId.FLEET);
		boolean dialog = ui.isShowingDialog();
		// An unknown object and null as button ids must leave the tab, its parameter and the
		// dialog as they were.
		panel.actionPerformed(panel, new Object());
		panel.actionPerformed(panel, null);
		assertEquals(CoreUITabId.FLEET, ui.getCurrentCoreTab());
		assertNull(ui.getCoreUITabParam());
		assertEquals(dialog, ui.isShowingDialog());
	}

	@Test
	public void newestSitsAtTheBottomAndExpiredWidgetsAreRemoved() {
		panel.clear();
		MessageWidget older = post(MessageClickAction.NOTHING, null);
		// Ten seconds pass between the posts, so the older widget is 10 s ahead on its display
		// timer.
		panel.advance(10f);
		MessageWidget newer = post(MessageClickAction.NOTHING, null);
		float y0 = panel.getPosition().getY();
		assertEquals(y0, newer.getPosition().getY(), 0.01f);
		// Y grows upward, so the older widget sits one height plus PAD above the newer one, and
		// the panel is two heights plus one PAD tall.
		assertEquals(y0 + newer.getHeight() + CommMessagePanel.PAD, older.getPosition().getY(), 0.01f);
		assertEquals(newer.getHeight() * 2 + CommMessagePanel.PAD, panel.getHeight(), 0.01f);

		// DISPLAY_TIME - 9 more seconds puts the older widget 1 s past DISPLAY_TIME and the newer
		// 9 s short. Only the older one goes, the newer stays at the bottom, and the panel shrinks
		// to one height.
		panel.advance(MessageWidget.DISPLAY_TIME - 10f + 1f);
		assertFalse(panel.getChildren().contains(older));
		assertTrue(panel.getChildren().contains(newer));
		assertEquals(y0, newer.getPosition().getY(), 0.01f);
		assertEquals(newer.getHeight(), panel.getHeight(), 0.01f);
	}
}
