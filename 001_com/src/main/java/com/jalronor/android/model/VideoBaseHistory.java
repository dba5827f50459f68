package com.jalronor.android.model;

import org.json.JSONObject;

/**
 * A play-history record that can be uploaded as user data.
 */
public abstract class VideoBaseHistory {
	public abstract JSONObject toJSONObject();
}
