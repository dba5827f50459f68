/*
 * Null-tolerant helpers around org.json that return a default or null instead of throwing.
 * getString is the basis of toMap, and getInt hands number conversion to Utility.parseInt.
 */
package com.belnovio.android.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class JsonHelper {

	/**
	 * Returns defaultValue when obj is null or the key is absent; a present value of any JSON type
	 * goes through Utility.parseInt.
	 */
	public static int getInt(JSONObject obj, String key, int defaultValue){
		int value = defaultValue;
		if(obj!=null&&obj.has(key))
		{
			try {
				Object o = obj.get(key);
				value=Utility.parseInt(o);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	public static String getString(JSONObject obj, String key, String defaultValue){
		String value = defaultValue;
		if(obj!=null&&obj.has(key))
		{
			try {
				// String.valueOf accepts any value, so the number 3 gives "3" and JSON null gives
				// "null".
				value=String.valueOf(obj.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	/**
	 * Flattens one level into String values, so nested objects become their JSON text. Returns
	 * null for null input, an empty object, or an exception.
	 */
	public static Map toMap(JSONObject json) {
    	if (json == null)
    		return null;
    	try {
    		Map res = new HashMap();
    		Iterator keyIt = json.keys();
    		while (keyIt.hasNext()) {
    			String key = (String) keyIt.next();
    			String value = JsonHelper.getString(json, key, null);
        		if (value != null)
    				res.put(key, value);
    		}
    		// An empty result is returned as null, so callers can't tell an empty object from a
    		// missing one.
    		return res.size() > 0 ? res : null;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    } 
	
	/**
	 * parse jsonobject
	 */
	public static JSONObject parseJsonObject(String str){
		// Anything other than a JSONObject, including null, gives null.
		Object o = Utility.parseJSONObject(str);
		if(o!=null && o instanceof JSONObject)
			return (JSONObject)o;
		return null;
	}
	
	/**
	 * Copies only Integer, Double, Long, Boolean and String values and widens Float to double.
	 * Null values and other types such as nested maps or lists are skipped; for example {a=1,
	 * b=2.5f, c=list} becomes {"a":1,"b":2.5}.
	 */
	public static JSONObject toJsonObject(Map map) {
    	if (map == null)
    		return null;
    	JSONObject res = new JSONObject();
    	Set<String> keys = map.keySet();
    	for (String key : keys) {
    		Object value = map.get(key); 
    		if (value == null)
    			continue;
    		if (value instanceof Integer ||
    			value instanceof Double ||
    			value instanceof Long ||
    			value instanceof Boolean ||
    			value instanceof String) {
    			try {
					res.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
    		} else if (value instanceof Float) {
    			try {
					res.put(key, ((Float) value).doubleValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    	}
    	return res;
	}
	
	public static JSONObject getJsonObjectAt(JSONArray array, int index) {
		// An index out of range returns null before array.get can throw.
		if (array == null || index < 0 || index >= array.length())
			return null;
		try {
			Object object = array.get(index);
			if (object != null && object instanceof JSONObject)
				return (JSONObject) object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static JSONObject getChildObject(JSONObject mainObject, String key) {
		JSONObject res = null;
		// Returns null when the key is missing or its value is not an object, because the
		// JSONException is caught.
		if (mainObject == null || !mainObject.has(key))
			return res;
		try {
			res = mainObject.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public static JSONArray getChildArray(JSONObject mainObject, String key) {
		JSONArray res = null;
		// Returns null when the key is missing or its value is not an array.
		if (mainObject == null || !mainObject.has(key))
			return res;
		try {
			res = mainObject.getJSONArray(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
}
