/*
 * Turns a JSON object with a "display" title and a "navs" array into an ExerciseNavList. Each
 * array element becomes a Pair of its display and pk strings, built through ExerciseNavItem.
 */
package com.jalronor.android.model;

import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseNavList {
	public String display;
	public ArrayList itemPairs;
	
	/**
	 * Returns null for a null or empty array. An exception stops the loop and keeps the pairs
	 * collected up to that point.
	 */
	public static ArrayList parseExerciseNavItems(JSONArray array) {
		if(array == null || array.length() == 0)
			return null;
		
		ArrayList itemPairs = new ArrayList();
		int count = array.length();
		try {
			for(int i = 0; i < count; ++i) {
				JSONObject obj = array.getJSONObject(i);
				if(obj != null && obj instanceof JSONObject) {
					ExerciseNavItem info = new ExerciseNavItem((JSONObject)obj);
					itemPairs.add(Pair.create(info.display, info.pk));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return itemPairs;
	}
	
	/**
	 * Missing keys leave fields null; itemPairs stays null unless "navs" holds a JSONArray.
	 */
	public static ExerciseNavList parseExerciseNavList(JSONObject obj) {
		if(obj == null)
			return null;
		
		ExerciseNavList info = new ExerciseNavList();
		try {
			if(obj.has("display")) {
				info.display = obj.getString("display");
			}
			if(obj.has("navs")) {
				Object tmp = obj.get("navs");
				if(tmp != null && tmp instanceof JSONArray) {
					info.itemPairs = parseExerciseNavItems((JSONArray)tmp);
				}
			}
		} catch (Exception e) {}
		return info;	
	}
}
