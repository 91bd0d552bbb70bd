package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.entities.BaseCombatEntity;

/** The look of an arc of lightning between two points; it touches nothing, and AI searches skip it. */
public class EmpArcVisual extends BaseCombatEntity {
}
