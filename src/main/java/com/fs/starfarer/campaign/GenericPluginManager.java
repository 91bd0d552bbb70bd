package com.fs.starfarer.campaign;

import java.util.ArrayList;
import java.util.List;

import com.fs.starfarer.api.campaign.GenericPlugin;

/** The sector's generic plugins; pickPlugin asks each plugin of a kind whether it handles the params. */
public class GenericPluginManager {

	private List<GenericPlugin> plugins = new ArrayList<GenericPlugin>();

	public void addPlugin(GenericPlugin plugin) {
		plugins.add(plugin);
	}

	/** The plugin of the class with the highest non-negative priority for the params, or null. */
	public <T> T pickPlugin(Class<T> c, Object params) {
		T best = null;
		int bestPriority = -1;
		for (GenericPlugin p : plugins) {
			if (!c.isInstance(p)) continue;
			int priority = p.getHandlingPriority(params);
			if (priority > bestPriority) {
				bestPriority = priority;
				best = c.cast(p);
			}
		}
		return best;
	}
}
