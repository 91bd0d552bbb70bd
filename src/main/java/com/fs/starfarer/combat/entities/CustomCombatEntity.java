package com.fs.starfarer.combat.entities;

/** An entity placed by a script (a marker, a beacon); AI searches skip it. */
public class CustomCombatEntity extends BaseCombatEntity {
}
