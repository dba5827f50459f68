package com.jalronor.android.model;

import com.belnovio.android.util.JsonHelper;

import org.json.JSONObject;

/**
 * One episode of a web video collection.
 */
public class WebVideoItem {
	public String title;
	public String desc;
	public int number;
	public int collectionId;
	public int episodeId;

	/**
	 * Returns null for a null object; missing keys keep the defaults.
	 */
	public static WebVideoItem parseJsonItem(JSONObject json) {
		if (json == null)
			return null;
		WebVideoItem item = new WebVideoItem();
		item.title = JsonHelper.getString(json, "title", null);
		item.desc = JsonHelper.getString(json, "desc", null);
		item.number = JsonHelper.getInt(json, "number", 0);
		item.collectionId = JsonHelper.getInt(json, "collectionId", 0);
		item.episodeId = JsonHelper.getInt(json, "episodeId", 0);
		return item;
	}
}
