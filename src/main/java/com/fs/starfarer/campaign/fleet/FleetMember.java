package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.combat.entities.ship.MutableShipStats;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

/** One ship of a fleet: its variant and stats. */
public class FleetMember {

	private String id;
	private HullVariantSpec variant;
	private MutableShipStats stats = new MutableShipStats();
	private FleetMemberStatus status;

	public FleetMember(String id, HullVariantSpec variant) {
		this.id = id;
		this.variant = variant;
	}

	public String getId() {
		return id;
	}

	public HullVariantSpec getVariant() {
		return variant;
	}

	public HullSpec getHullSpec() {
		return variant.getHullSpec();
	}

	public MutableShipStats getStats() {
		return stats;
	}

	/** The damage the member carries between battles; made on first use. */
	public FleetMemberStatus getStatus() {
		if (status == null) {
			status = new FleetMemberStatus(this);
		}
		return status;
	}

	/** For a fighter wing: its wing spec, listed under the variant's id. */
	public FighterWingSpec getWingSpec() {
		return SpecStore.getSpec(FighterWingSpec.class, variant.getId());
	}

	public boolean isFighterWing() {
		return getHullSpec().getHullSize() == HullSize.FIGHTER;
	}

	public boolean isFrigate() {
		return getHullSpec().getHullSize() == HullSize.FRIGATE;
	}

	public boolean isCapital() {
		return getHullSpec().getHullSize() == HullSize.CAPITAL_SHIP;
	}

	public boolean isCarrier() {
		return variant.isCarrier();
	}

	@Override
	public String toString() {
		return id + " (" + variant.getId() + ")";
	}
}
