package com.fs.starfarer.loading;

import java.awt.Color;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Specs by class and id. A spec file is a JSON object whose keys are ids and whose values are
 * handed to the spec class's public constructor (String id, JSONObject json).
 */
public class SpecStore {

	private static final Map<Class<?>, Map<String, Object>> specs = new HashMap<Class<?>, Map<String, Object>>();

	/** The spec, or null if none of that class has the id. */
	public static <T> T getSpec(Class<T> c, String id) {
		Map<String, Object> byId = specs.get(c);
		return byId == null ? null : c.cast(byId.get(id));
	}

	public static void putSpec(Class<?> c, String id, Object spec) {
		specs.computeIfAbsent(c, k -> new HashMap<String, Object>()).put(id, spec);
	}

	/** A colour written in a data file as [r, g, b] or [r, g, b, a], 0..255. */
	public static Color toColor(JSONArray c) {
		return new Color(c.getInt(0), c.getInt(1), c.getInt(2), c.optInt(3, 255));
	}

	public static void loadSpecs(Class<?> c, String path) {
		JSONObject all;
		try {
			all = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException("Cannot read specs " + path, e);
		}
		for (String id : all.keySet()) {
			try {
				putSpec(c, id, c.getConstructor(String.class, JSONObject.class).newInstance(id, all.getJSONObject(id)));
			} catch (InvocationTargetException e) {
				throw new RuntimeException("Bad spec " + id + " in " + path, e.getCause());
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(c.getName() + " needs a public (String, JSONObject) constructor", e);
			}
		}
	}
}
