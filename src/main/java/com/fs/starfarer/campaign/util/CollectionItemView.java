package com.fs.starfarer.campaign.util;

/** A view of one item of a collection, kept in step with it by the collection's display. */
public interface CollectionItemView {
}
