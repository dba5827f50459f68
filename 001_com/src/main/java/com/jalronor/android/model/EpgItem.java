package com.jalronor.android.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One program of a live channel's guide.
 */
public class EpgItem {
	public String title;
	public Date startTime;

	/**
	 * Reads {"list":[{"title", "startTime": "yyyy-MM-dd HH:mm:ss"}]} and returns the programs sorted
	 * by start time. Entries without a readable start are skipped; unreadable text gives null.
	 */
	public static ArrayList<EpgItem> parseEpgItems(String json) {
		ArrayList<EpgItem> items = null;
		try {
			JSONArray array = new JSONObject(json).getJSONArray("list");
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			items = new ArrayList<EpgItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (object == null)
					continue;
				try {
					EpgItem item = new EpgItem();
					item.title = object.optString("title", "");
					item.startTime = format.parse(object.getString("startTime"));
					items.add(item);
				} catch (Exception e) {
				}
			}
			Collections.sort(items, new Comparator<EpgItem>() {
				@Override
				public int compare(EpgItem a, EpgItem b) {
					return a.startTime.compareTo(b.startTime);
				}
			});
		} catch (Exception e) {
			items = null;
		}
		return items;
	}

	/**
	 * The start time and title, e.g. "20:00 News", as shown for the next program.
	 */
	@Override
	public String toString() {
		return new SimpleDateFormat("HH:mm", Locale.US).format(startTime) + " " + title;
	}
}
