/*
 * Describes one timed segment of an exercise video: its title, its start and end positions, its
 * repetition count, its calories and its strength.
 */
package com.jalronor.android.model;

import com.belnovio.android.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseVideoSection {
	public String title;
	public int start;
	public int end;
	public int times;
	public float kcal;
	public float strength;
	public ExerciseVideoSection(String title, int start, int end, int times, float kcal, float strength) {
		this.title = title;
		this.start = start;
		this.end = end;
		this.times = times;
		this.kcal = kcal;
		this.strength = strength;
	}
	
	/**
	 * A missing key throws JSONException, which stops parsing and leaves the remaining fields at
	 * zero. A null obj throws an uncaught NullPointerException. kcal and strength go through
	 * String.valueOf, so both numeric and string JSON values are accepted.
	 */
	public ExerciseVideoSection(JSONObject obj) {
        try {
        	title = obj.getString("title");
        	times = Utility.parseInt(obj.get("times"));
        	start = Utility.parseInt(obj.get("start"));
        	end = Utility.parseInt(obj.get("end"));
        	kcal = Utility.parseFloat(String.valueOf(obj.get("kcal")));
        	strength = Utility.parseFloat(String.valueOf(obj.get("strength")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
}
