package com.belnovio.android.player;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An embedded subtitle track of the playing media. The native library lists the tracks as a JSON
 * array of {"id", "name"} objects in UTF-8.
 */
public final class SubtitleInfo {
	public int id;
	public String name;

	/**
	 * An empty list for null or unreadable data.
	 */
	public static ArrayList parse(byte[] data) {
		ArrayList list = new ArrayList();
		Object json = Utility.parseJSONObject(Utility.bytesToString(data));
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item == null)
					continue;
				SubtitleInfo info = new SubtitleInfo();
				info.id = item.optInt("id");
				info.name = item.optString("name", null);
				list.add(info);
			}
		}
		return list;
	}
}
