/*
 * Checks the campaign listener manager on the shared engine: listeners are found by interface, any
 * object can be a listener, and removal works per instance or per class.
 */
package com.fs.starfarer.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.fs.starfarer.api.campaign.listeners.ListenerManagerAPI;

public class ListenerManagerTest {

	public static class Ping implements Runnable {
		public void run() {
		}
	}

	@Test
	public void listenersFoundByInterfacePersistentFirstAndRemovedByClass() {
		ListenerManagerAPI manager = CampaignEngine.getInstance().getListenerManager();
		Ping kept = new Ping();
		Ping dropped = new Ping();
		manager.addListener(dropped, true);
		manager.addListener(kept);
		manager.addListener("not a runnable");

		// The expected order puts kept, added second without the flag, ahead of dropped, added
		// first with true; the string is not a Runnable and is left out.
		assertEquals(Arrays.asList(kept, dropped), manager.getListeners(Runnable.class));
		assertTrue(manager.hasListener(dropped));
		assertTrue(manager.hasListenerOfClass(Runnable.class));

		manager.removeListener(kept);
		assertFalse(manager.hasListener(kept));
		// Removing by class takes the remaining Runnable but leaves the string.
		manager.removeListenerOfClass(Runnable.class);
		assertFalse(manager.hasListenerOfClass(Runnable.class));
		assertTrue(manager.hasListener("not a runnable"));
		// Removes the string so it does not stay in the shared engine's manager for later tests.
		manager.removeListener("not a runnable");
	}
}
