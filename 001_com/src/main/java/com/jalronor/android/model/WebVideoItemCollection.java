package com.jalronor.android.model;

import com.belnovio.android.util.JsonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The episode list of one collection, kept in the order the server sends. order 1 means the list
 * runs by ascending episode number, 0 descending.
 */
public class WebVideoItemCollection {
	private ArrayList<WebVideoItem> items = new ArrayList<WebVideoItem>();
	private int order = 1;

	/**
	 * Reads "list" and "order"; entries that are not objects are skipped. Returns null for a null
	 * object.
	 */
	public static WebVideoItemCollection parseJson(JSONObject json) {
		if (json == null)
			return null;
		WebVideoItemCollection collection = new WebVideoItemCollection();
		collection.order = JsonHelper.getInt(json, "order", 1);
		JSONArray array = JsonHelper.getChildArray(json, "list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				WebVideoItem item = WebVideoItem.parseJsonItem(array.optJSONObject(i));
				if (item != null)
					collection.items.add(item);
			}
		}
		return collection;
	}

	public ArrayList<WebVideoItem> getItems() {
		return items;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
