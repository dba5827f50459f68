/*
 * Holds a display label and pk string; when a JSON read throws, that field and any after it stay
 * null.
 */
package com.jalronor.android.model;

import org.json.JSONObject;

public class ExerciseNavItem {
	public String display;
	public String pk; 
	public ExerciseNavItem(String display, String pk) {
		this.display = display;
		this.pk = pk;
	}
	
	public ExerciseNavItem(JSONObject obj) {
		try {
			display = obj.getString("display");
			pk = obj.getString("pk");
		}
		catch(Exception e) {}
	}
}
