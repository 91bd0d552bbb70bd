package com.fs.starfarer.combat.entities.ship.effects;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * The impacts of this frame, for the effect renderers to show; the engine clears them at the start
 * of each frame.
 */
public class CollisionEffects {

	public static class Impact {
		public final float impulse;
		public final Vector2f point;
		public final Object first;
		public final Object second;

		public Impact(float impulse, Vector2f point, Object first, Object second) {
			this.impulse = impulse;
			this.point = point;
			this.first = first;
			this.second = second;
		}
	}

	private static final List<Impact> impacts = new ArrayList<Impact>();

	public static void playCollisionEffects(float impulse, Vector2f point, Object first, Object second, boolean approaching) {
		impacts.add(new Impact(impulse, new Vector2f(point), first, second));
	}

	public static List<Impact> getImpacts() {
		return impacts;
	}

	public static void clear() {
		impacts.clear();
	}
}
