package com.fs.starfarer.loading.specs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONObject;

import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.loading.SpecStore;

/**
 * A fitted hull: the hull spec it is built on and, for a station or a ship with modules, the
 * variant fitted in each module slot. Read from data/variants.json:
 * {"id": {"hullId": "...", "modules": {"slotId": "variantId", ...}, "weapons": {"slotId": "weaponId", ...}}}.
 */
public class HullVariantSpec {

	private String id;
	private String hullId;
	private Map<String, String> modules = new LinkedHashMap<String, String>();
	private Map<String, String> weapons = new LinkedHashMap<String, String>();

	public HullVariantSpec(String id, JSONObject json) {
		this.id = id;
		hullId = json.getString("hullId");
		JSONObject m = json.optJSONObject("modules");
		if (m != null) {
			for (String slotId : new TreeSet<String>(m.keySet())) {
				modules.put(slotId, m.getString(slotId));
			}
		}
		JSONObject w = json.optJSONObject("weapons");
		if (w != null) {
			for (String slotId : w.keySet()) {
				weapons.put(slotId, w.getString(slotId));
			}
		}
	}

	/** The id of the weapon fitted in the slot, or null. */
	public String getWeaponId(String slotId) {
		return weapons.get(slotId);
	}

	public boolean isCarrier() {
		return getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.CARRIER);
	}

	public boolean isCivilian() {
		return getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.CIVILIAN);
	}

	/** A combat variant: one fitted with at least one weapon. */
	public boolean isCombat() {
		return !weapons.isEmpty();
	}

	public String getId() {
		return id;
	}

	public HullSpec getHullSpec() {
		return SpecStore.getSpec(HullSpec.class, hullId);
	}

	/** Module slot ids, sorted (kept in that order), so the order is the same on every load. */
	public List<String> getModuleSlots() {
		return new ArrayList<String>(modules.keySet());
	}

	/** The variant fitted in the slot, or null if there is none. */
	public HullVariantSpec getModuleVariant(String slotId) {
		if (slotId == null) return null;
		String variantId = modules.get(slotId);
		if (variantId == null) return null;
		return SpecStore.getSpec(HullVariantSpec.class, variantId);
	}
}
