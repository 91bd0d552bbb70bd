package com.fs.starfarer.api.combat;

/** A missile AI that homes on a target. */
public interface GuidedMissileAI {

	CombatEntityAPI getTarget();

	void setTarget(CombatEntityAPI target);
}
