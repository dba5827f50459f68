package com.jalronor.android.model;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A list of topics, read with Topic.parserTopicDatas.
 */
public class TopicList {
	public ArrayList topics;

	public static TopicList parseJson(JSONObject json) {
		if (json == null)
			return null;
		TopicList list = new TopicList();
		list.topics = Topic.parserTopicDatas(json);
		return list;
	}
}
