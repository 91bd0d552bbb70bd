package com.fs.starfarer.api.fleet;

/**
 * The damage a fleet member carries between battles: hull and armour of the ship and of each of
 * its modules (or of each fighter of a wing).
 */
public interface FleetMemberStatusAPI {
}
