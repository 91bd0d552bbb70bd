package com.fs.starfarer.settings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

import com.fs.graphics.Sprite;
import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;

/**
 * The settings file: image paths by category and key under "graphics", and the option flags.
 * Read on first use from data/config/settings.json unless load() read it before.
 */
public class StarfarerSettings {

	public static final String PATH = "data/config/settings.json";

	private static JSONObject settings;

	public static void load(String path) {
		try {
			settings = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException("Cannot read settings " + path, e);
		}
	}

	private static JSONObject get() {
		if (settings == null) load(PATH);
		return settings;
	}

	/** The image path under graphics.category.key. */
	public static String getSpriteName(String category, String key) {
		return get().getJSONObject("graphics").getJSONObject(category).getString(key);
	}

	/** A new sprite of the image at graphics.category.key; needs the GL context. */
	public static Sprite getSprite(String category, String key) {
		return new Sprite(getSpriteName(category, key));
	}

	public static Sprite loadSprite(String category, String key) {
		return getSprite(category, key);
	}

	public static Texture getTexture(String category, String key) {
		return TextureLoader.load(getSpriteName(category, key));
	}

	public static boolean isContinuousCollisionEnabled() {
		return get().getBoolean("continuousCollision");
	}

	public static boolean particlesEnabled() {
		return get().getBoolean("particlesEnabled");
	}
}
