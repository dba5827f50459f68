package com.jalronor.android.model;

import com.belnovio.android.util.JsonHelper;

import org.json.JSONObject;

/**
 * A topic item that points at one episode of a web video; its ids are in the "media" object.
 */
public class WebVideoEpisode {
	public int videoId;

	public WebVideoEpisode(JSONObject json) {
		videoId = JsonHelper.getInt(JsonHelper.getChildObject(json, "media"), "vid", 0);
	}
}
