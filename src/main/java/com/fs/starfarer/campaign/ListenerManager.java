/*
 * Keeps listeners in two ObjectRepository stores, a persisted one and a transient one for
 * listeners added with transientOnly. Every query and removal covers both stores, and type lookups
 * go through ObjectRepository.getList.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.listeners.ListenerManagerAPI;
import com.fs.util.DoNotObfuscate;
import com.fs.util.container.repo.ObjectRepository;

import java.util.ArrayList;
import java.util.List;

public class ListenerManager implements ListenerManagerAPI, DoNotObfuscate {

	private ObjectRepository listeners = new ObjectRepository();
	private transient ObjectRepository transientListeners = new ObjectRepository();
	
	/**
	 * Recreates any store that is null after loading; the transient store is not saved, so it
	 * needs this most.
	 */
	protected Object readResolve() {
		if (transientListeners == null) {
			transientListeners = new ObjectRepository();
		}
		if (listeners == null) {
			listeners = new ObjectRepository();
		}
		return this;
	}
	
	public void addListener(Object listener) {
		addListener(listener, false);
	}
	public void addListener(Object listener, boolean transientOnly) {
		if (transientOnly) {
			transientListeners.add(listener);
		} else {
			listeners.add(listener);
		}
	}

	public boolean hasListener(Object listener) {
		return listeners.contains(listener) || transientListeners.contains(listener);
	}
	
	public void removeListener(Object listener) {
		listeners.remove(listener);
		transientListeners.remove(listener);
	}
	
	public void removeListenerOfClass(Class<?> type) {
		// Iterates a copy of each type list so that removals do not change the list being looped
		// over.
		for (Object obj : new ArrayList(listeners.getList(type))) {
			listeners.remove(obj);
		}
		for (Object obj : new ArrayList(transientListeners.getList(type))) {
			transientListeners.remove(obj);
		}
	}
	
	public boolean hasListenerOfClass(Class<?> type) {
		return !listeners.getList(type).isEmpty() || 
				!transientListeners.getList(type).isEmpty();
	}

	/**
	 * Persisted listeners come first, then transient ones; the result is a new list, so callers
	 * may change it freely.
	 */
	public <T> List<T> getListeners(Class<T> type) {
		List result = new ArrayList(listeners.getList(type));
		result.addAll(transientListeners.getList(type));
		return result;
	}
	
}
