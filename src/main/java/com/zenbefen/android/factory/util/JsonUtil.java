package com.zenbefen.android.factory.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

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

	/**
	 * The objects of a JSON array's text; elements that are not objects are skipped.
	 *
	 * @throws JSONException if the text is not a JSON array
	 */
	public static ArrayList<JSONObject> getObjects(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		ArrayList<JSONObject> objects = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			if (array.optJSONObject(i) != null) {
				objects.add(array.optJSONObject(i));
			}
		}
		return objects;
	}
}
