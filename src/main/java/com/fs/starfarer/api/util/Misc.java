package com.fs.starfarer.api.util;

import java.util.UUID;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.String.MusicPlayerPluginImpl;
import com.fs.starfarer.api.MusicPlayerPlugin;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.prototype.Utils;

public class Misc {

	private static MusicPlayerPlugin musicPlayerPlugin = new MusicPlayerPluginImpl();

	/** The plugin that picks the music set of each screen. */
	public static MusicPlayerPlugin getMusicPlayerPlugin() {
		return musicPlayerPlugin;
	}

	public static float getDistance(Vector2f a, Vector2f b) {
		return Utils.getDistance(a, b);
	}

	public static float getAngleInDegrees(Vector2f from, Vector2f to) {
		return Utils.getAngle(from, to);
	}

	public static Vector2f getUnitVectorAtDegreeAngle(float degrees) {
		return Utils.getUnitVector(degrees);
	}

	/** Moves v in place by up to max along each axis, at random. */
	public static void wiggle(Vector2f v, float max) {
		v.x += (float) (Math.random() * 2 - 1) * max;
		v.y += (float) (Math.random() * 2 - 1) * max;
	}

	/** A new id, unique for this run and across saves. */
	public static String genUID() {
		return UUID.randomUUID().toString();
	}

	/** A weight by hull size: 1 for a frigate up to 4 for a capital ship; 0 for fighters and the rest. */
	public static float getSizeNum(HullSize size) {
		switch (size) {
		case FRIGATE: return 1f;
		case DESTROYER: return 2f;
		case CRUISER: return 3f;
		case CAPITAL_SHIP: return 4f;
		default: return 0f;
		}
	}

	/** A module that fights (one with weapons fitted), not only armour. */
	public static boolean isActiveModule(HullVariantSpec variant) {
		return variant.isCombat();
	}
}
