package com.fs.starfarer.combat.systems;

/** An arc of lightning from a source to a struck entity; AI searches skip it. */
public class EmpArcEntity extends EmpArcVisual {
}
