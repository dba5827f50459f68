package com.jalronor.android.model;

import com.belnovio.android.util.JsonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of stars. outofDate and timeLabel are set by WebDataApi from the response.
 */
public class StarList {
	public ArrayList stars = new ArrayList();
	public boolean outofDate;
	public String timeLabel;

	public static StarList parseJson(JSONObject json) {
		if (json == null)
			return null;
		StarList list = new StarList();
		JSONArray array = JsonHelper.getChildArray(json, "list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (object != null)
					list.stars.add(new StarInfo(object));
			}
		}
		return list;
	}
}
