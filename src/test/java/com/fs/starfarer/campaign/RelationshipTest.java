/*
 * Checks Relationship values, which run from -1 to 1 and map to RepLevel bands. It covers the
 * starting hostility between the player and the raiders, how adjustRelationship moves the value
 * toward a level limit, and how setLevel and the ensure methods place it in or at the edge of a
 * band.
 */
package com.fs.starfarer.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

import com.fs.starfarer.api.campaign.RepLevel;

public class RelationshipTest {

	@Test
	public void playerAndRaidersStartHostileBothWays() {
		Faction player = CampaignEngine.getInstance().getFaction("player");
		Faction raiders = CampaignEngine.getInstance().getFaction("raiders");
		Relationship rel = player.getRelationship(raiders);
		// The same object comes back for the same target, so relationships are kept per target.
		assertSame(rel, player.getRelationship(raiders));
		assertSame(raiders, rel.getTarget());
		assertTrue(rel.isHostile());
		assertEquals(RepLevel.HOSTILE, rel.getLevel());
		assertEquals(RepLevel.HOSTILE, raiders.getRelationship(player).getLevel());
		Color c = rel.getRelColor();
		assertTrue(c.getRed() > c.getGreen());
	}

	@Test
	public void adjustMovesTowardTheLimitButNeverPastOrBack() {
		Relationship rel = new Relationship(null);
		rel.setLevel(RepLevel.HOSTILE);
		// From HOSTILE, a rise of 1 capped at NEUTRAL stops at 0.1 and returns true; a second rise
		// against the same cap changes nothing and returns false.
		assertTrue(rel.adjustRelationship(1f, RepLevel.NEUTRAL));
		assertEquals(0.1f, rel.getRel(), 1e-6f);
		assertEquals(RepLevel.NEUTRAL, rel.getLevel());
		assertFalse(rel.adjustRelationship(0.5f, RepLevel.NEUTRAL));
		assertFalse(rel.isHostile());

		// a rise capped by a negative level stays just inside it
		rel.setRel(-1f);
		assertTrue(rel.adjustRelationship(2f, RepLevel.HOSTILE));
		assertEquals(RepLevel.HOSTILE, rel.getLevel());

		// a drop floored by a positive level does not pull back a value below it
		rel.setRel(0.05f);
		assertFalse(rel.adjustRelationship(-0.5f, RepLevel.COOPERATIVE));
		assertEquals(0.05f, rel.getRel(), 0f);

		// default limits reach the ends, clamped to [-1, 1]
		assertTrue(rel.adjustRelationship(5f, null));
		assertEquals(1f, rel.getRel(), 0f);
		// getRepInt scales the value to 100 at 1.
		assertEquals(100, rel.getRepInt());
		assertTrue(rel.adjustRelationship(-5f, null));
		assertEquals(-1f, rel.getRel(), 0f);
		assertFalse(rel.adjustRelationship(0f, null));
	}

	@Test
	public void levelsSetJustInsideAndEnsureOnlyWhenOutside() {
		Relationship rel = new Relationship(null);
		rel.setLevel(RepLevel.VENGEFUL);
		// VENGEFUL sets -0.501, just inside its band.
		assertEquals(-0.501f, rel.getRel(), 1e-6f);
		assertEquals(RepLevel.VENGEFUL, rel.getLevel());
		rel.setLevel(RepLevel.COOPERATIVE);
		assertEquals(RepLevel.COOPERATIVE, rel.getLevel());

		assertTrue(rel.ensureAtBest(RepLevel.HOSTILE));
		assertEquals(RepLevel.HOSTILE, rel.getLevel());
		assertFalse(rel.ensureAtBest(RepLevel.NEUTRAL));
		assertTrue(rel.ensureAtWorst(RepLevel.NEUTRAL));
		// From HOSTILE, ensureAtWorst(NEUTRAL) lifts the value to exactly 0.
		// ensureAtWorst(VENGEFUL) then returns false because 0 is already better.
		assertEquals(0f, rel.getRel(), 0f);
		assertFalse(rel.ensureAtWorst(RepLevel.VENGEFUL));
		assertTrue(rel.isAtWorst(RepLevel.HOSTILE) && rel.isAtBest(RepLevel.NEUTRAL));
	}
}
