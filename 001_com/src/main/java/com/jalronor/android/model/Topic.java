/*
 * Parses topics from JSON: the constructor reads one topic's optional fields, parserTopicData also
 * attaches the items under its list key, and parserTopicDatas reads an array of topics without
 * their items.
 */
package com.jalronor.android.model;

import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Topic
{
  public String thumbnail;
  public String topicBg;
  public String topicPosterImg;
  public boolean isNew;
  public String title;
  public ArrayList topicItems;
  public int id;
  
  public Topic(JSONObject jsonObject)
  {
	  // Each key is optional; an exception while reading stops at that field, keeping the fields
	  // already set and leaving the rest at their defaults.
	  if(jsonObject != null && jsonObject.length() != 0)
	  {
		  try
		  {
			  if (jsonObject.has("topicId"))
					this.id = Utility.parseInt(jsonObject.get("topicId"));
			  if (jsonObject.has("title"))
					this.title = jsonObject.getString("title");
			  if (jsonObject.has("posterImg"))
					this.topicPosterImg = jsonObject.getString("posterImg");
			  if (jsonObject.has("thumbnail"))
					this.thumbnail = jsonObject.getString("thumbnail");
			  if(jsonObject.has("topicBg"))
					this.topicBg = jsonObject.getString("topicBg");
			  if(jsonObject.has("new"))
					this.isNew = Utility.parseBoolean(jsonObject.get("new"));
		  }catch(Exception e)
		  {
		  }
	  }
  }
  
  /**
   * Returns null for null or empty input; topicItems stays null without a list key.
   */
  public static Topic parserTopicData(JSONObject jsonObject){
	  Topic topic;
	  if ((jsonObject == null) || (jsonObject.length() == 0)) {
	      topic = null;
	  }else{
		  topic = new Topic(jsonObject);
	      if (jsonObject.has("list")) {
	    	  topic.topicItems = TopicItem.parserTopicItems(JsonHelper.getChildArray(jsonObject, "list"));
	       }
	   }
	   return topic;
   }
  
  /**
   * Returns null when the input is null, empty or has no list key, and an empty list when list is
   * empty. Entries that are not objects are skipped, and an exception keeps the topics added
   * before it.
   */
  public static ArrayList parserTopicDatas(JSONObject jsonObject){
	  ArrayList arrayList = null;
	  if(jsonObject != null && jsonObject.length() != 0)
	  {
		  if(jsonObject.has("list"))
		  {
			  arrayList = new ArrayList();
			  try{
				  JSONArray childArray = jsonObject.getJSONArray("list");
				  if(childArray != null && childArray.length() > 0)
				  {
					  int length = childArray.length();
					  for(int i = 0;i< length;i++)
					  {
						  Object jObj = (Object)childArray.get(i);
						  if(jObj != null && jObj instanceof JSONObject)
						  {
						     JSONObject jItemObject = (JSONObject)jObj;
						     Topic topic = new Topic(jItemObject);
						     arrayList.add(topic);
						  }
					  }
				  }
			  }catch(Exception e)
			  {
				  
			  }
		  }
	  }
	  return arrayList;
  }
}
