package com.fs.starfarer.combat.ai;

/** An AI that takes its fleet's orders. */
public interface Orderable {
}
