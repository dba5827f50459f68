package com.belnovio.android.net.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonParser {
	/**
	 * Returns the first JSON value in the text; throws when there is none.
	 */
	public static Object parse(String json) throws JSONException {
		return new JSONTokener(json).nextValue();
	}

	/**
	 * Returns a JSONObject or a JSONArray, or null for any other text.
	 */
	public static Object parseJSONObject(String json) {
		try {
			Object value = parse(json);
			if (value instanceof JSONObject || value instanceof JSONArray) {
				return value;
			}
		} catch (Exception e) {
		}
		return null;
	}
}
