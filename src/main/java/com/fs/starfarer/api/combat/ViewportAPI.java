package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

/** The part of the world shown on the screen. */
public interface ViewportAPI {

	/** The alpha that everything drawn in this view is multiplied by. */
	float getAlphaMult();

	/** True if loc is within margin of the visible area. */
	boolean isNearViewport(Vector2f loc, float margin);
}
