/*
 * Represents one group of episodes of a web video, parsed from server JSON. Its item list is a
 * WebVideoItemCollection attached later through setCollection. parseJson(JSONArray) parses each
 * element with parseJson(JSONObject), drops failures and sorts the result ascending through
 * sortSeason. getWebVideoNav then picks one entry from such a list by collectionId.
 */
package com.jalronor.android.model;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebVideoCollection {

	public WebVideoCollection() {
		
	}
	
	public WebVideoCollection(int collectionId, String title) {
		this.collectionId = collectionId;
		this.title = title;
	}
	
	/**
	 * Linear search that returns the first entry with a matching id. Returns null for a null or
	 * empty list, a negative id or no match.
	 */
	public static WebVideoCollection getWebVideoNav(ArrayList collections, int collectionId) {
		if (collections == null || collections.size() == 0 || collectionId < 0)
			return null;
		
		for (Iterator it = collections.iterator(); it.hasNext();) {
			WebVideoCollection collection = (WebVideoCollection)it.next();
			if (collection != null && collection.collectionId == collectionId) {
				return collection;
			}
		}
		
		return null;
	}
	
	/**
	 * Keys missing from the JSON leave their field at 0 or null. A JSONException stops parsing at
	 * that field, but the partly filled collection is still returned.
	 */
	public static WebVideoCollection parseJson(JSONObject json) {
		WebVideoCollection collection = null;
		if (json == null || json.length() == 0) {
			return collection;
		}
		
		collection = new WebVideoCollection();
		try {
			if (json.has("collectionId"))
				collection.collectionId = Utility.parseInt(json.get("collectionId"));
			if (json.has("title"))
				collection.title = json.getString("title");
			if (json.has("num"))
				collection.num = Utility.parseInt(json.get("num"));
			if (json.has("episodeCount"))
				collection.episodeCount = Utility.parseInt(json.get("episodeCount"));
			if (json.has("collectionType"))
				collection.collectionType = Utility.parseInt(json.get("collectionType"));
			if (json.has("contentType"))
				collection.contentType = Utility.parseInt(json.get("contentType"));
		} catch (JSONException e) {
			
		}
		
		return collection;
	}
	
	/**
	 * Returns null for a null or empty array. Otherwise elements that fail to parse are skipped,
	 * and the list is sorted ascending before it is returned.
	 */
	public static ArrayList parseJson(JSONArray array) {
		ArrayList collections = null;
		if (array == null || array.length() == 0)
			return collections;
		collections = new ArrayList();
		
		for (int i = 0, cnt = array.length(); i < cnt; ++i) {
			WebVideoCollection collection = null;
			try {
				JSONObject json = array.getJSONObject(i);
				collection = parseJson(json);
			} catch (JSONException e) {
				
			}
			if (collection != null)
				collections.add(collection);
		}
		
		sortSeason(collections,false);
		
		return collections;
	}
	/**
	 * Sorts the list in place with CollectionIndexComparator, passing desc through to set the
	 * direction.
	 */
	public static void sortSeason(ArrayList collections,final boolean desc) {
		Collections.sort(collections, new CollectionIndexComparator(desc));
	}

	public WebVideoItemCollection getCollection() {
		return collection;
	}

	public int getCollectionId() {
		return collectionId;
	}
	public int getCollectionType() {
		return collectionType;
	}
	public int getContentType() {
		return contentType;
	}
	public int getEpisodeCount() {
		return this.episodeCount;
	}
	/**
	 * Returns null until setCollection has supplied the item collection.
	 */
	public ArrayList getItems() {
		if (collection == null)
			return null;
		return collection.getItems();
	}
	public int getNum() {
		return num;
	}
	public String getTitle() {
		return title;
	}
	public void setCollection(WebVideoItemCollection collection) {
		this.collection = collection;
	}
	public void setCollectionId(int collectionId) {
		this.collectionId = collectionId;
	}
	public void setCollectionType(int collectionType) {
		this.collectionType = collectionType;
	}
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	/**
	 * Writes episodeCount, which getEpisodeCount reads back.
	 */
	public void setCount(int count) {
		this.episodeCount = count;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	private int collectionId;
	private String title;
	/**
	 * Package-private, unlike the other fields; filled from the JSON num key.
	 */
	int num;
	private int episodeCount;
	private int collectionType;
	private int contentType;
	
	private WebVideoItemCollection collection;

}
