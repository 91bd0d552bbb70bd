package com.fs.starfarer.combat.entities;

/** An unguided shot: it drifts in a straight line at the velocity it was given. */
public class BallisticProjectile extends BaseCombatEntity {
}
