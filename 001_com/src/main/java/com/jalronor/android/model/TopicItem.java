/*
 * Builds one topic entry from a JSON object. It first reads the shared display fields, then uses
 * the integer type to decide what goes into data. The type is compared against TopicItemType
 * ordinals, so data ends up as a ParsePlayItem, WebVideoEpisode, AppItem or TransferData, as an
 * Integer id or a String channel id, or as null. parserTopicItems turns a JSON array into a list
 * of these items, and getDataName turns data back into a display string.
 */
package com.jalronor.android.model;

import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicItem {	
	/**
	 * The order of these constants is part of the format: type 0 is TOPICPLAYITEM, 2 is
	 * TOPICWEBVIDEO, 7 is TRANSFERDATA and so on, so reordering or inserting constants changes how
	 * stored type numbers are read.
	 */
	public enum TopicItemType {TOPICPLAYITEM, TOPICWEBVIDEOITEM, TOPICWEBVIDEO, TOPICSTAR, TOPICLIVECHANNEL, TOPIC, MARKET, TRANSFERDATA, TOPICWEBVIDEOCOLLECTION}

	public int topicItemType;
	public int id;
	public String name;
	public String icon;
	public Object data;
	public boolean isNew;
	public int videoDefinition;
	public String log_view;
	public String log_click;
	
	public TopicItem(JSONObject jsonObject) {
		// With no default given, a missing "type" is read as 0, which is the play item case.
		this(jsonObject, 0);
	}
	
	public TopicItem(JSONObject jsonObject, int defaultType) {
		if (jsonObject != null) {
			try {
				topicItemType = JsonHelper.getInt(jsonObject, "type", defaultType);
				name = JsonHelper.getString(jsonObject, "title", "");
				videoDefinition = JsonHelper.getInt(jsonObject, "vd", 0);
				icon = JsonHelper.getString(jsonObject, "thumbnail", null);
				// Only the exact value 1 marks the item new; any other number reads as false.
				isNew = JsonHelper.getInt(jsonObject, "new", 0) == 1;
				log_view = JsonHelper.getString(jsonObject, "log_view", null);
				log_click = JsonHelper.getString(jsonObject, "log_click", null);
				// Type 8 and any number without a branch leave data null.
				if (topicItemType == TopicItemType.TOPICPLAYITEM.ordinal()) {
					data = new ParsePlayItem(jsonObject);
				} else if (topicItemType == TopicItemType.TOPICWEBVIDEOITEM.ordinal()) {
					data = new WebVideoEpisode(jsonObject);
				} else if (topicItemType == TopicItemType.TOPICWEBVIDEO.ordinal()) {
					// "vid" wins over "id" when both are present; with neither key, data stays
					// null.
					if (jsonObject.has("vid")) {
						data = JsonHelper.getInt(jsonObject, "vid", 0);
					} else if (jsonObject.has("id")) {
						data = JsonHelper.getInt(jsonObject, "id", 0);
					}
				} else if (topicItemType == TopicItemType.TOPICSTAR.ordinal()) {
					data = JsonHelper.getInt(jsonObject, "starId", 0);
				} else if (topicItemType == TopicItemType.TOPICLIVECHANNEL.ordinal()) {
					data = JsonHelper.getString(jsonObject, "liveChannelId", null);
				} else if (topicItemType == TopicItemType.TOPIC.ordinal()) {
					if (jsonObject.has("childTopicId")) {
						data = JsonHelper.getInt(jsonObject, "childTopicId", 0);
					} else if (jsonObject.has("topicId")) {
						data = JsonHelper.getInt(jsonObject, "topicId", 0);
					}
				} else if (topicItemType == TopicItemType.MARKET.ordinal()) {
					data = new AppItem(jsonObject);
				} else if (topicItemType == TopicItemType.TRANSFERDATA.ordinal()) {
					// The parameter is rebound to the nested "data" object, so TransferData sees
					// only that child; if the child is absent, data stays null.
					jsonObject = JsonHelper.getChildObject(jsonObject, "data");
					if (jsonObject != null) {
						TransferData transferData = new TransferData(jsonObject);
						// An empty nested title falls back to this item's own title.
						if (Utility.stringIsEmpty(transferData.title)) {
							transferData.title = name;
						}
						data = transferData;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static ArrayList parserTopicItems(JSONArray jsonArray) {
		// Returns null, not an empty list, for a null or empty array.
		if (jsonArray != null && jsonArray.length() != 0) {
			ArrayList topicItems = new ArrayList();
			
			try {
				TopicItem topicItem = null;
				int length = jsonArray.length();
				for (int i = 0; i < length; ++i) {
					Object obj = jsonArray.get(i);
					// Entries that are not JSON objects are skipped.
					if (obj != null && obj instanceof JSONObject) {
						topicItem = new TopicItem((JSONObject) obj);
						if (topicItem != null) {
							topicItems.add(topicItem);
						}
					}
				}
			} catch (Exception e) {

			}

			return topicItems;		
		}
		return null;
	}
	
	public String getDataName() {
		if (data != null) {
			// Integer and String ids are printed as they are, so 42 becomes "42"; TransferData and
			// null data both give "".
			if (data instanceof Integer || data instanceof String)
				return String.valueOf(data);
			else if (data instanceof AppItem) 
				return ((AppItem)data).title;
			else if (data instanceof ParsePlayItem) 
				return ((ParsePlayItem)data).title;
			else if (data instanceof WebVideoEpisode) 
				return String.valueOf(((WebVideoEpisode)data).videoId);
		}
		return "";
	}
}
