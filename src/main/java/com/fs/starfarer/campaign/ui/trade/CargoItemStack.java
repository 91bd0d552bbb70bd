package com.fs.starfarer.campaign.ui.trade;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.loading.ResourceSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.SpecialItemSpec;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;

/** One stack of cargo: its kind, its data (an id, or a SpecialItemData) and its size. */
public class CargoItemStack {

	public static final String CREW = "crew";
	public static final String MARINES = "marines";
	public static final String SUPPLIES = "supplies";

	private final CargoAPI.CargoItemType type;
	private final Object data;
	private float size;

	public CargoItemStack(CargoAPI.CargoItemType type, Object data, float size) {
		this.type = type;
		this.data = data;
		this.size = size;
	}

	public CargoAPI.CargoItemType getType() {
		return type;
	}

	public Object getData() {
		return data;
	}

	public float getSize() {
		return size;
	}

	public void add(float quantity) {
		size += quantity;
	}

	/** The weapon spec for a WEAPONS stack, else null. */
	public BaseWeaponSpec getWeaponIfWeapon() {
		if (type != CargoAPI.CargoItemType.WEAPONS) return null;
		return SpecStore.getSpec(BaseWeaponSpec.class, (String) data);
	}

	/** The commodity spec for a RESOURCES stack, else null. */
	public ResourceSpec getResourceIfResource() {
		if (type != CargoAPI.CargoItemType.RESOURCES) return null;
		return SpecStore.getSpec(ResourceSpec.class, (String) data);
	}

	/** The item spec for a SPECIAL stack, else null. */
	public SpecialItemSpec getSpecialItemSpecIfSpecial() {
		if (type != CargoAPI.CargoItemType.SPECIAL) return null;
		return SpecStore.getSpec(SpecialItemSpec.class, ((SpecialItemData) data).getId());
	}

	private boolean isCommodity(String id) {
		return type == CargoAPI.CargoItemType.RESOURCES && id.equals(data);
	}

	public boolean isCrewStack() {
		return isCommodity(CREW);
	}

	public boolean isMarineStack() {
		return isCommodity(MARINES);
	}

	public boolean isSupplyStack() {
		return isCommodity(SUPPLIES);
	}
}
