package com.fs.starfarer.combat.entities;

/** The blast of a detonation; AI searches skip it. */
public class DamagingExplosion extends BaseCombatEntity {
}
