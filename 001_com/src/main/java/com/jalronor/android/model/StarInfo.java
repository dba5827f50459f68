package com.jalronor.android.model;

import com.belnovio.android.util.JsonHelper;

import org.json.JSONObject;

/**
 * A star (performer) entry.
 */
public class StarInfo {
	public int id;
	public String name;

	public StarInfo(JSONObject json) {
		id = JsonHelper.getInt(json, "starId", 0);
		name = JsonHelper.getString(json, "name", null);
	}
}
