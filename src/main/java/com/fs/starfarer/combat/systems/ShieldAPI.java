package com.fs.starfarer.combat.systems;

/** A shield as collision code sees it. */
public interface ShieldAPI {
	boolean isOn();
}
