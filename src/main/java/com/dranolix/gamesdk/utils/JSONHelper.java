/*
 * Builds objects from JSON text by reflection. parseObject and parseCollection both go through
 * toObject. toObject creates the target with its no-argument constructor, then either copies every
 * key into a Map or sets each declared field whose name matches a key. Only int or Integer fields
 * get numbers; every other field gets text. Creation and access failures are rethrown as
 * JSONException.
 */
package com.dranolix.gamesdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * 把 JSON 的键映射到同名字段；Map 的值一律存为字符串
 */
public class JSONHelper {
	@SuppressWarnings("unchecked")
	public static <T> T parseObject(String json, Class<T> clazz) throws JSONException {
		return (T) toObject(new JSONObject(json), clazz);
	}

	@SuppressWarnings("unchecked")
	public static Collection<?> parseCollection(String json, Class<? extends Collection> collectionClass,
			Class<?> elementClass) throws JSONException {
		JSONArray array = new JSONArray(json);
		Collection<Object> result;
		try {
			// collectionClass needs a public no-argument constructor, so a concrete type such as
			// ArrayList works but an interface does not.
			result = collectionClass.newInstance();
		} catch (Exception e) {
			throw new JSONException("cannot create " + collectionClass.getName());
		}
		for (int i = 0; i < array.length(); i++) {
			// Each array element must be a JSON object; otherwise getJSONObject throws.
			result.add(toObject(array.getJSONObject(i), elementClass));
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static Object toObject(JSONObject jsonObject, Class<?> clazz) throws JSONException {
		Object target;
		try {
			target = clazz.newInstance();
		} catch (Exception e) {
			throw new JSONException("cannot create " + clazz.getName());
		}
		if (target instanceof Map) {
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				((Map<String, String>) target).put(key, jsonObject.getString(key));
			}
			return target;
		}
		// getDeclaredFields covers this class only, not fields inherited from a superclass.
		for (Field field : clazz.getDeclaredFields()) {
			// Static fields and keys absent from the JSON are skipped, so those fields keep their
			// defaults.
			if (Modifier.isStatic(field.getModifiers()) || !jsonObject.has(field.getName())) {
				continue;
			}
			field.setAccessible(true);
			try {
				Class<?> type = field.getType();
				if (type == int.class || type == Integer.class) {
					field.set(target, jsonObject.getInt(field.getName()));
				} else {
					field.set(target, jsonObject.getString(field.getName()));
				}
			} catch (IllegalAccessException e) {
				throw new JSONException(e.getMessage());
			}
		}
		return target;
	}
}
