package com.fs.starfarer.api.fleet;

/**
 * The damage a fleet member carries between battles: hull and armour of the ship and of each of
 * its modules (or of each fighter of a wing).
 */
public interface FleetMemberStatusAPI {

	float getHullFraction();
	void setHullFraction(float hullFraction);
	float getHullFraction(int index);
	void setHullFraction(int index, float hullFraction);
	boolean isDetached(int index);
	int getNumStatuses();

	void applyDamage(float damage);
	void applyHullFractionDamage(float fraction);
	void disable();

	boolean needsRepairs();
	void repairFraction(float fraction);
	void repairFully();
}
