/*
 * Checks two things about FleetMemberRating. clone gives an equal rating whose TaskSuitability
 * entries are separate objects, so clearing a description on the copy leaves the source intact.
 * consumeVersatility takes a task type's worth off once, then stops while nothing is left.
 */
package com.fs.starfarer.combat.tasks.assignment;

import static org.junit.Assert.*;

import org.junit.Test;

import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.CombatTestScene;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;

public class FleetMemberRatingTest {

	@Test
	public void ratingClonesDeepAndSpendsVersatility() {
		CombatTestScene.fresh();
		DeployedFleetMember member = CombatTestScene.deploy(0, "frigate_a_strike", 0, 0, 90);
		FleetMemberRating rating = new FleetMemberRating(member);
		TaskSuitability control = new TaskSuitability("control", 0.8f, 5f);
		rating.setDescription(CombatTaskType.CONTROL, control);
		rating.setVersatility(1);

		FleetMemberRating copy = rating.clone();
		// Equality holds even though the descriptions are distinct objects, so equals compares by
		// content.
		assertEquals(rating, copy);
		assertNotSame(control, copy.getDescription(CombatTaskType.CONTROL));
		assertEquals(0.8f, copy.getDescription(CombatTaskType.CONTROL).getSuitability(), 0f);
		copy.setDescription(CombatTaskType.CONTROL, null);
		// The task is looked up by its type, and the CONTROL entry set to null makes the copy
		// report no description.
		assertFalse(copy.hasDescriptionFor(new CombatTask(CombatTaskType.CONTROL, member, 1, 1)));
		assertTrue(rating.hasDescriptionFor(new CombatTask(CombatTaskType.CONTROL, member, 1, 1)));
		// a type mapped to null stays absent in a copy
		assertNull(copy.clone().getDescription(CombatTaskType.CONTROL));

		// spent only while some is left, and may go below zero
		rating.consumeVersatility(CombatTaskType.CONTROL);
		assertEquals(1 - CombatTaskType.CONTROL.getVersatilityWorth(), rating.getVersatility());
		int left = rating.getVersatility();
		// The balance is now 1 minus CONTROL's worth, which the test requires to be no longer
		// positive, so this second call changes nothing.
		rating.consumeVersatility(CombatTaskType.CONTROL);
		assertEquals(left, rating.getVersatility());
		// The rating's text includes the deployed member's own text.
		assertTrue(rating.toString().contains(member.toString()));
	}
}
