/*
 * Reads a paged video list response: an int "total" and a "list" array, each element becoming a
 * VideoListItem.
 */
package com.jalronor.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseVideoList {
	public ArrayList list;
	public int total;
	
	/**
	 * Returns null for a null or empty array. If an element fails to parse, the items built before
	 * it are returned.
	 */
	public static ArrayList parseVideoListItems(JSONArray items) {
		if(items == null || items.length() == 0) {
			return null;
		}
		
		ArrayList videoItems = new ArrayList();
		try {
			int count = items.length();
			for(int i = 0; i < count; ++i) {
				if(items.getJSONObject(i) != null) {
					VideoListItem item = new VideoListItem(items.getJSONObject(i));
					videoItems.add(item);
				}
			}
		} catch (Exception e) {
		}
		return videoItems;
	}
	
	/**
	 * A null response throws inside the try and is caught, giving an object with total 0 and list
	 * null.
	 */
	public static ExerciseVideoList parseExerciseVideoList(JSONObject response) {
		ExerciseVideoList list = new ExerciseVideoList();
		try {
			if(response.has("total")) {
				list.total = response.getInt("total");
			}
			if(response.has("list")) {
				list.list = parseVideoListItems(response.getJSONArray("list"));
			}
		} catch (Exception e) {
		}
		return list;
	}
}
