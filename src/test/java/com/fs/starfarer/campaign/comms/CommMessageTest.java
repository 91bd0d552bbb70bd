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
		MarketAPI one = new Market("cm_one", "One");
		MarketAPI two = new Market("cm_two", "Two");
		CampaignEngine.getInstance().getEconomy().addMarket(one);
		CampaignEngine.getInstance().getEconomy().addMarket(two);

		CommMessage m = new CommMessage("subject");
		assertNull(m.getMarket());
		final CampaignEventTarget target = new CampaignEventTarget(two);
		m.setCustomData(new CampaignEventPlugin() {
			public CampaignEventTarget getEventTarget() {
				return target;
			}
		});
		assertSame(two, m.getMarket());
		m.setMarketId("cm_one");
		assertSame(one, m.getMarket());
	}

	@Test
	public void starSystemIsLookedUpById() {
		StarSystem system = new StarSystem("cm_system", "Test System");
		CampaignEngine.getInstance().addStarSystem(system);
		CommMessage m = new CommMessage();
		assertNull(m.getStarSystem());
		m.setStarSystemId("cm_system");
		assertSame(system, m.getStarSystem());
	}

	@Test
	public void tagsAndIds() {
		CommMessage m = new CommMessage();
		assertNotEquals(m.getId(), new CommMessage().getId());
		m.getTags().add("lost");
		assertFalse(m.hasTag("lost"));
		m.addTag("a");
		m.removeTag("a");
		assertFalse(m.hasTag("a"));
		m.getTags().add("b");
		assertFalse("empty set dropped on removeTag", m.hasTag("b"));
	}
}
