package com.fs.starfarer.campaign.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.Main;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.comms.CommMessage;
import com.fs.starfarer.campaign.comms.CommMessagePanel;
import com.fs.starfarer.campaign.comms.MessageWidget;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;
import com.fs.starfarer.campaign.ui.trade.CargoStackView;
import com.fs.starfarer.renderers.RectRenderer;
import com.fs.starfarer.ui.ScrollPane;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

/**
 * The campaign screen's UI: the comm message panel at the bottom left, the player's cargo as a
 * row of tiles at the bottom right, and the core tab or interaction dialog shown at the top.
 */
public class CampaignUI {

	public static final float PAD = 10f;
	public static final float TILE = 64f;
	public static final float TILE_PAD = 4f;
	public static final int MAX_TILES_SHOWN = 8;

	private final CommMessagePanel messagePanel = new CommMessagePanel();
	private final ScrollPane cargoRow = new ScrollPane();
	private final List<CargoStackView> tiles = new ArrayList<CargoStackView>();
	private final TextLabel title = new TextLabel("", "graphics/fonts/orbitron24aabold.fnt", ColorPalette.HEADING, false, Alignment.MID);

	private CoreUITabId currentTab;
	private Object tabParam;
	private InteractionDialogPlugin dialog;
	private SectorEntityToken dialogTarget;

	public CampaignUI() {
		messagePanel.getPosition().setLocation(PAD, PAD);
		title.getPosition().setLocation(0, Main.HEIGHT - 60);
		title.setSize(Main.WIDTH, 40);
	}

	public CommMessagePanel getMessagePanel() {
		return messagePanel;
	}

	public ScrollPane getCargoRow() {
		return cargoRow;
	}

	/** Delivers the message: it shows in the message panel. */
	public MessageWidget addMessage(CommMessage message) {
		return messagePanel.addMessage(message);
	}

	public void showCoreUITab(CoreUITabId id) {
		showCoreUITab(id, null);
	}

	/** Opens the tab, with what it should show (a fleet member, a message) or null. */
	public void showCoreUITab(CoreUITabId id, Object param) {
		currentTab = id;
		tabParam = param;
		title.setText(id.name());
	}

	public CoreUITabId getCurrentCoreTab() {
		return currentTab;
	}

	public Object getCoreUITabParam() {
		return tabParam;
	}

	public boolean isShowingDialog() {
		return dialog != null;
	}

	public void showInteractionDialog(InteractionDialogPlugin plugin, SectorEntityToken target) {
		dialog = plugin;
		dialogTarget = target;
		plugin.init(target);
		title.setText(plugin.getText());
		CampaignEngine.getInstance().getMusicSwitcher().setTarget(target);
	}

	public InteractionDialogPlugin getCurrentInteractionDialog() {
		return dialog;
	}

	public SectorEntityToken getDialogTarget() {
		return dialogTarget;
	}

	/**
	 * Keeps one tile per cargo stack: tiles of stacks that left the cargo are orphaned, new stacks
	 * get a tile, and the row is laid out again when anything changed.
	 */
	public void syncCargo(CargoAPI cargo) {
		boolean changed = false;
		for (CargoStackView tile : new ArrayList<CargoStackView>(tiles)) {
			if (!cargo.getStacks().contains(tile.getItem())) {
				tile.notifyOrphaned();
			}
			if (tile.isExpired()) {
				tiles.remove(tile);
				changed = true;
			}
		}
		for (CargoItemStack stack : cargo.getStacks()) {
			boolean shown = false;
			for (CargoStackView tile : tiles) {
				if (tile.getItem() == stack) shown = true;
			}
			if (!shown) {
				CargoStackView tile = new CargoStackView(stack, cargoRow);
				tile.setSize(TILE, TILE);
				cargoRow.add(tile);
				tiles.add(tile);
				changed = true;
			}
		}
		if (changed) {
			for (int i = 0; i < tiles.size(); i++) {
				tiles.get(i).getPosition().inBL(i * (TILE + TILE_PAD), 0);
			}
			float w = Math.min(tiles.size(), MAX_TILES_SHOWN) * (TILE + TILE_PAD) - TILE_PAD;
			cargoRow.setSize(Math.max(0, w), TILE);
			cargoRow.getPosition().setLocation(Main.WIDTH - PAD - cargoRow.getWidth(), PAD);
		}
	}

	/** The panels take input first; a left click that none takes ends the dialog showing. */
	public void processInput(InputEventList events) {
		messagePanel.processInput(events);
		cargoRow.processInput(events);
		for (InputEvent e : events) {
			if (dialog != null && e.isMouseDownEvent() && e.getButton() == 0 && !e.isConsumed()) {
				e.consume();
				dialog = null;
				dialogTarget = null;
				title.setText("");
				CampaignEngine.getInstance().getMusicSwitcher().setTarget(null);
			}
		}
	}

	/** Advances the panels; the cargo row follows the player fleet's cargo. */
	public void advance(float amount) {
		CampaignFleetAPI fleet = CampaignEngine.getInstance().getPlayerFleet();
		if (fleet != null) syncCargo(fleet.getCargo());
		messagePanel.advance(amount);
		cargoRow.advance(amount);
	}

	/** Drawn in screen coordinates over the map. */
	public void render() {
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		messagePanel.render(1f);
		for (CargoStackView tile : tiles) {
			RectRenderer.fillRect(tile.getPosition().getX(), tile.getPosition().getY(), TILE, TILE, new Color(20, 30, 40), 0.8f);
		}
		cargoRow.render(1f);
		title.render(1f);
		GL11.glPopMatrix();
	}
}
