/*
 * Checks which music set the sound system plays as the campaign, combat and encounter screens take
 * turns. It steps the engines one 1/60 s frame at a time and matches the current music id against
 * the items of a music set spec. The window and the loaded data are set up once for the class.
 * Each test builds its own campaign engine and installs it as the instance. The first test expects
 * the set to follow whichever engine advanced last.
 */
package com.fs.starfarer.String;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fs.starfarer.GLTestContext;
import com.fs.starfarer.Main;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.starfarer.campaign.ui.JumpPointDialogPlugin;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSetSpec;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import sound.Sound;
import sound.SoundSystem;

public class MusicSwitcherTest {

	/**
	 * JUnit runs this once before any test of the class; the shared window is opened before the
	 * data is loaded.
	 */
	@BeforeClass
	public static void load() {
		GLTestContext.ensure();
		Main.loadData();
	}

	/**
	 * True only when music is set, is playing, and its id is one of the named set's items; the
	 * short-circuit && makes a null music give false instead of throwing.
	 */
	private static boolean playingFrom(String setId) {
		Sound music = SoundSystem.getInstance().getMusic();
		return music != null && music.isPlaying()
				&& SpecStore.getSpec(MusicSetSpec.class, setId).getItemSet().getItems().contains(music.getId());
	}

	@Test
	public void eachScreenPlaysItsMusicSet() {
		// A fresh engine per test, made the instance, so this test's switcher does not start from
		// another test's campaign.
		CampaignEngine campaign = new CampaignEngine();
		CampaignEngine.setInstance(campaign);
		campaign.advance(1f / 60f);
		assertTrue(playingFrom("music_campaign"));

		// Resetting and advancing the combat engine is expected to switch to the combat set; the
		// next campaign frame switches back.
		CombatEngine.reset();
		CombatEngine.getInstance().advance(1f / 60f);
		assertTrue(playingFrom("music_combat"));

		campaign.advance(1f / 60f);
		assertTrue(playingFrom("music_campaign"));
	}

	@Test
	public void aDialogTargetSwitchesToTheEncounterSetAndResetStops() {
		CampaignEngine campaign = new CampaignEngine();
		CampaignEngine.setInstance(campaign);
		campaign.advance(1f / 60f);
		// Once the jump point dialog is open, one more campaign frame is expected to start the
		// encounter set.
		JumpPoint jumpPoint = new JumpPoint("jp", "Jump-point");
		campaign.getCampaignUI().showInteractionDialog(new JumpPointDialogPlugin(), jumpPoint);
		campaign.advance(1f / 60f);
		assertTrue(playingFrom("music_encounter"));

		// Reset leaves no music at all, and the next campaign frame picks the campaign set again.
		campaign.getMusicSwitcher().reset();
		assertNull(SoundSystem.getInstance().getMusic());
		campaign.advance(1f / 60f);
		assertTrue(playingFrom("music_campaign"));
	}

	@Test
	public void aClickThatNoPanelTakesEndsTheDialogAndTheCampaignTracksPlayInTurn() {
		CampaignEngine campaign = new CampaignEngine();
		CampaignEngine.setInstance(campaign);
		// The dialog opens before the first frame, so that frame already gives encounter music,
		// with no campaign track first.
		campaign.getCampaignUI().showInteractionDialog(new JumpPointDialogPlugin(), new JumpPoint("jp", "Jump-point"));
		campaign.advance(1f / 60f);
		assertTrue(playingFrom("music_encounter"));

		InputEventList click = new InputEventList();
		// A left press at the screen centre that no panel takes is expected to close the dialog
		// and bring back campaign music at once, with no frame in between.
		click.add(new InputEvent(InputEvent.Type.MOUSE_DOWN, Main.WIDTH / 2, Main.HEIGHT / 2, 0));
		campaign.getCampaignUI().processInput(click);
		assertFalse(campaign.getCampaignUI().isShowingDialog());
		assertTrue(playingFrom("music_campaign"));
		String first = SoundSystem.getInstance().getMusic().getId();
		// MUSIC_LENGTH runs the first track to its end, and the extra frame starts the next, which
		// must differ from it but come from the same set.
		campaign.advance(SoundSystem.MUSIC_LENGTH);
		campaign.advance(1f / 60f);
		assertTrue(playingFrom("music_campaign"));
		assertNotEquals(first, SoundSystem.getInstance().getMusic().getId());
	}
}
