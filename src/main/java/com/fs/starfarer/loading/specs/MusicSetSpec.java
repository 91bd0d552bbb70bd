package com.fs.starfarer.loading.specs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A set of music tracks played one after another; a set of one track loops it. */
public class MusicSetSpec {

	public static class ItemSet {
		private List<String> items = new ArrayList<String>();

		/** The track ids, in playing order. */
		public List<String> getItems() {
			return items;
		}
	}

	private String id;
	private ItemSet itemSet = new ItemSet();

	public MusicSetSpec(String id, JSONObject json) {
		this.id = id;
		JSONArray items = json.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			itemSet.items.add(items.getString(i));
		}
	}

	public String getId() {
		return id;
	}

	public ItemSet getItemSet() {
		return itemSet;
	}
}
