package com.fs.starfarer.api.characters;

/** A standing toward one target: rel in [-1, 1] and the reputation level it falls in. */
public interface RelationshipAPI {
}
