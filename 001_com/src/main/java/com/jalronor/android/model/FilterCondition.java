package com.jalronor.android.model;

import com.belnovio.android.util.JsonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a filter reply into its conditions.
 */
public class FilterCondition {
	/**
	 * Reads the "list" array of {display, pk, pn}; each condition keeps its position as
	 * conditionIndex. Returns null for a null object.
	 */
	public static ArrayList parseJson(JSONObject json) {
		if (json == null)
			return null;
		ArrayList conditions = new ArrayList();
		JSONArray array = JsonHelper.getChildArray(json, "list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (object == null)
					continue;
				WebVideoCondition condition = new WebVideoCondition(object);
				condition.id = i;
				condition.conditionIndex = i;
				conditions.add(condition);
			}
		}
		return conditions;
	}
}
