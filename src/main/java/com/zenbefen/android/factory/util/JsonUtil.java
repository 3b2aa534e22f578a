package com.zenbefen.android.factory.util;

import org.json.JSONObject;

/**
 * Helpers for reading JSON values.
 */
public class JsonUtil {

	private JsonUtil() {
	}

	/**
	 * Returns the value of key as a string, or "" when the object is null or the key is missing
	 * or null. Numbers, booleans and nested objects or arrays come back in their JSON text form.
	 */
	public static String parseJsonBykey(JSONObject json, String key) {
		if (json == null || key == null || json.isNull(key)) {
			return "";
		}
		Object value = json.opt(key);
		return value == null ? "" : value.toString();
	}
}
