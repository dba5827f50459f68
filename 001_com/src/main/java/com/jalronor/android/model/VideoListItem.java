/*
 * Plain video list entry, filled either from explicit values or from a JSON object's "id",
 * "title", "desc" and "imageUrl".
 */
package com.jalronor.android.model;

import org.json.JSONObject;

public class VideoListItem {
	public int id;
	public String title;
	public String desc;
	public String imageUrl;
	
	public VideoListItem(int id, String title, String desc, String imageUrl)
	{
		this.id = id;
		this.title = title;
		this.desc = desc;
		this.imageUrl = imageUrl;
	}
	
	public VideoListItem(JSONObject jsonObject)
	{
		// Each getter throws if its key is missing. The catch keeps the fields read before the
		// failure, so a missing "desc" leaves both desc and imageUrl null.
		try {
			this.id = jsonObject.getInt("id");
			this.title = jsonObject.getString("title");
			this.desc = jsonObject.getString("desc");
			this.imageUrl = jsonObject.getString("imageUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
