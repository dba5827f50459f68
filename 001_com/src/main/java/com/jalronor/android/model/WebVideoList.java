package com.jalronor.android.model;

import com.belnovio.android.util.JsonHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A page of web videos. outofDate and timeLabel are set by WebDataApi from the response.
 */
public class WebVideoList {
	public ArrayList videos;
	public boolean outofDate;
	public String timeLabel;

	/**
	 * Reads the "videos" array through WebVideo.parseArray; returns null for a null object.
	 */
	public static WebVideoList parseJson(JSONObject json) {
		if (json == null)
			return null;
		WebVideoList list = new WebVideoList();
		list.videos = WebVideo.parseArray(JsonHelper.getChildArray(json, "videos"), 0);
		return list;
	}
}
