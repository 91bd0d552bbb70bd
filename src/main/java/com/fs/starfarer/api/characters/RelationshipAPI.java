package com.fs.starfarer.api.characters;

import java.awt.Color;

import com.fs.starfarer.api.campaign.RepLevel;

/** A standing toward one target: rel in [-1, 1] and the reputation level it falls in. */
public interface RelationshipAPI {
	float getRel();
	void setRel(float rel);
	int getRepInt();
	RepLevel getLevel();
	void setLevel(RepLevel level);
	boolean isAtWorst(RepLevel worst);
	boolean isAtBest(RepLevel best);
	boolean isHostile();
	boolean adjustRelationship(float delta, RepLevel limit);
	boolean ensureAtBest(RepLevel best);
	boolean ensureAtWorst(RepLevel worst);
	Color getRelColor();
	Color getRelColor(RepLevel level);
}
