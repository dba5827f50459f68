package com.jalronor.android.model;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Parses a navigation reply; its entries have the same {display, pk, pn} shape as filters.
 */
public class NavCondition {
	public static ArrayList parseJson(JSONObject json) {
		return FilterCondition.parseJson(json);
	}
}
