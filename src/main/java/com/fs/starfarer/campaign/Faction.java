package com.fs.starfarer.campaign;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.loading.SpecStore;
import com.fs.util.DoNotObfuscate;

/** A faction: its colours and its Relationship toward each other faction. */
public class Faction implements RelationshipTarget, DoNotObfuscate {

	public static final String PATH = "data/campaign/factions.json";

	private String id;
	private Color color;
	private Color secondaryUIColor;
	private int secondarySegments;
	private Map<String, Relationship> relationships = new HashMap<String, Relationship>();

	public Faction(String id, JSONObject json) {
		this.id = id;
		color = SpecStore.toColor(json.getJSONArray("color"));
		secondaryUIColor = json.has("secondaryUIColor") ? SpecStore.toColor(json.getJSONArray("secondaryUIColor")) : null;
		secondarySegments = json.optInt("secondarySegments", 0);
	}

	/**
	 * The factions in the file (an object of faction id to faction), with the starting levels each
	 * lists under "relationships" (other faction id to RepLevel name) set on both sides.
	 */
	public static Map<String, Faction> loadFactions(String path) {
		JSONObject all;
		try {
			all = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException("Cannot read factions " + path, e);
		}
		Map<String, Faction> factions = new LinkedHashMap<String, Faction>();
		for (String id : all.keySet()) {
			factions.put(id, new Faction(id, all.getJSONObject(id)));
		}
		for (String id : all.keySet()) {
			JSONObject rels = all.getJSONObject(id).optJSONObject("relationships");
			if (rels == null) continue;
			for (String otherId : rels.keySet()) {
				Faction a = factions.get(id);
				Faction b = factions.get(otherId);
				RepLevel level = RepLevel.valueOf(rels.getString(otherId));
				a.getRelationship(b).setLevel(level);
				b.getRelationship(a).setLevel(level);
			}
		}
		return factions;
	}

	public String getId() {
		return id;
	}

	public Color getColor() {
		return color;
	}

	/** Null when the faction has no secondary colour. */
	public Color getSecondaryUIColor() {
		return secondaryUIColor;
	}

	public int getSecondarySegments() {
		return secondarySegments;
	}

	/** The live relationship toward other; neutral until set. */
	public Relationship getRelationship(Faction other) {
		Relationship rel = relationships.get(other.getId());
		if (rel == null) {
			rel = new Relationship(other);
			relationships.put(other.getId(), rel);
		}
		return rel;
	}
}
