/*
 * Checks CommMessage lookups and contents. The market comes from a set id or else from the custom
 * data's event target, and the star system is found by id. Section paragraphs follow their add
 * calls' order, and tags change only through addTag and removeTag.
 */
package com.fs.starfarer.campaign.comms;

import static org.junit.Assert.*;

import org.junit.Test;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.events.CampaignEventPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.StarSystem;
import com.fs.starfarer.campaign.econ.Market;

public class CommMessageTest {

	@Test
	public void marketComesFromTheIdOrElseTheEventTarget() {
		// Markets are added to the shared engine's economy under unique ids so the message can
		// look them up.
		MarketAPI one = new Market("cm_one");
		MarketAPI two = new Market("cm_two");
		CampaignEngine.getInstance().getEconomy().addMarket(one);
		CampaignEngine.getInstance().getEconomy().addMarket(two);

		CommMessage m = new CommMessage("subject");
		assertNull(m.getMarket());
		final CampaignEventTarget target = new CampaignEventTarget(two);
		// Custom data is an anonymous CampaignEventPlugin that only supplies the target holding
		// the second market.
		m.setCustomData(new CampaignEventPlugin() {
			public CampaignEventTarget getEventTarget() {
				return target;
			}
		});
		assertSame(two, m.getMarket());
		// An id set later takes precedence over the event target.
		m.setMarketId("cm_one");
		assertSame(one, m.getMarket());
	}

	@Test
	public void starSystemIsLookedUpById() {
		StarSystem system = new StarSystem("cm_system");
		CampaignEngine.getInstance().addStarSystem(system);
		CommMessage m = new CommMessage();
		assertNull(m.getStarSystem());
		m.setStarSystemId("cm_system");
		assertSame(system, m.getStarSystem());
	}

	@Test
	public void sectionsKeepTheirParagraphsInOrder() {
		CommMessage m = new CommMessage();
		CommMessage.MessageSection s = (CommMessage.MessageSection) m.getSection1();
		s.addPara("middle");
		// addFirstPara goes to the front even after addPara, and addHeading goes to the end.
		s.addFirstPara("h", null, "first", null);
		s.addHeading("last", null);
		assertEquals("first", ((CommMessage.MessagePara) s.getBody().get(0)).getBody());
		assertEquals("middle", ((CommMessage.MessagePara) s.getBody().get(1)).getBody());
		assertEquals("last", ((CommMessage.MessagePara) s.getBody().get(2)).getHeading());
		assertTrue("a section of its own", ((CommMessage.MessageSection) m.getSection2()).isEmpty());
	}

	@Test
	public void tagsAndIds() {
		CommMessage m = new CommMessage();
		assertNotEquals(m.getId(), new CommMessage().getId());
		// Adding to the set getTags returns is expected not to show in hasTag.
		m.getTags().add("lost");
		assertFalse(m.hasTag("lost"));
		m.addTag("a");
		m.removeTag("a");
		assertFalse(m.hasTag("a"));
		m.getTags().add("b");
		assertFalse("empty set dropped on removeTag", m.hasTag("b"));
	}
}
