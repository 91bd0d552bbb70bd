package com.fs.starfarer.api.campaign.listeners;

import java.util.List;

/** The campaign's listeners: kept with the save, or transient (dropped on save). */
public interface ListenerManagerAPI {
	void addListener(Object listener);
	void addListener(Object listener, boolean transientOnly);
	boolean hasListener(Object listener);
	void removeListener(Object listener);
	void removeListenerOfClass(Class<?> type);
	boolean hasListenerOfClass(Class<?> type);
	<T> List<T> getListeners(Class<T> type);
}
