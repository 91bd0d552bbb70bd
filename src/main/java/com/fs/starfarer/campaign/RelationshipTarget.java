package com.fs.starfarer.campaign;

/** What a Relationship is toward (a faction). */
public interface RelationshipTarget {
}
