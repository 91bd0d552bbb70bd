package com.fs.starfarer.combat.systems;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.combat.base.CombatEntity;

/** An arc of lightning from a source to a struck entity; it lasts as long as its visual. */
public class EmpArcEntity extends EmpArcVisual {

	private final CombatEntity source;

	public EmpArcEntity(CombatEntity source, CombatEntity struck, Vector2f from, float duration) {
		super(from, struck.getLocation(), duration);
		this.source = source;
		owner = source.getOwner();
	}

	@Override
	public CombatEntity getSource() {
		return source;
	}
}
