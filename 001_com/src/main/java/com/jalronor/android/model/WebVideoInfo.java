/*
 * Models one video's detail data read from JSON: text fields, a list of WebVideoCollection
 * navigations, the recommended first item, the latest episode and an optional offline notice. It
 * also tracks which collection and item are current; getWebVideoCollection picks a default
 * collection lazily, while setCurrentNavById, the next-play methods and setCurrentItem move that
 * state. The next-play methods combine WebPlayHistory records with the recommended item to choose
 * what to play, so their result depends on earlier calls that set the current collection or item.
 */
package com.jalronor.android.model;

import android.content.Context;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebVideoInfo {
	public static class Info {
		public int code;
		public String message;
		public String label;
	}

	public int id;
	public String title;
	public String intro;
	public String label;
	public String imgUrl;
	public int vd;
	public String area;
	public String type;
	public WebVideoItem recommond;
	public WebVideoItem lastUpdateEpisode;
	public Info mInfo;
	/**
	 * List of WebVideoCollection elements, filled only by parseJson from "children"; null when
	 * that key is absent.
	 */
	private ArrayList collections = null;
	private WebVideoCollection currentWebVideoCollection = null;
	private WebVideoItem currentItem = null;
	/**
	 * Memo for isSingle; null means not yet computed.
	 */
	Boolean singleCache = null;
	
	public WebVideoInfo() {
		super();

		recommond = null;
		lastUpdateEpisode = null;
	}
	
	
	/**
	 * True for two or more collections; a lone collection counts only when it is of Year or Season
	 * type, e.g. one Season collection gives true and one List collection gives false.
	 */
	public boolean hasNav() {
		boolean bRet = false;
		if(this.collections != null && this.collections.size() > 0) {
			bRet = true;
			
			if(this.collections.size() <= 1) {
				WebVideoCollection webVideoCollection = this.getWebVideoCollection();
				if(webVideoCollection == null || 
						(webVideoCollection.getCollectionType() != WebVideoCollectionType.Year.ordinal() && webVideoCollection.getCollectionType() != WebVideoCollectionType.Season.ordinal())) {
					bRet = false;
				}
			}
		}
		return bRet;
	}
	
	
	
	public boolean isEmpty() {
		return this.collections == null || this.collections.size() == 0;
	}
	
	public boolean isSingle() {
		// Computed on the first call only, so it reflects the collections at that time; true needs
		// exactly one collection, of Single type with OfficialMovie content.
		if(this.singleCache == null) {
			this.singleCache = false;
			if(this.collections != null && this.collections.size() == 1) {
				WebVideoCollection webVideoCollection = this.getWebVideoCollection();
				if(webVideoCollection != null && webVideoCollection.getCollectionType() == WebVideoCollectionType.Single.ordinal() && webVideoCollection.getContentType() == WebVideoContentType.OfficialMovie.ordinal()) {
					this.singleCache = true;
				}
			}
			
		}
		return this.singleCache;
		
	}
	
	/**
	 * Once an item is current it is returned unchanged, so history is read only until something
	 * sets currentItem.
	 */
	public WebVideoItem getNextPlayItemCocos2d(boolean fromMovieNav) {
		if(currentItem != null)
			return currentItem;
		
		WebPlayHistory playHistory = null;
		if(fromMovieNav) {
			// From the movie navigation the current collection must have OfficialMovie content;
			// otherwise it is replaced by the first such collection found in play history,
			// possibly null, which then leaves playHistory null.
			if(this.currentWebVideoCollection == null || this.currentWebVideoCollection.getContentType() != WebVideoContentType.OfficialMovie.ordinal()) {
				this.currentWebVideoCollection = findHistoryCollection();
			}
			if(this.currentWebVideoCollection != null) {
				playHistory = WebPlayHistory.getHistory(this.id, this.currentWebVideoCollection.getCollectionId());
			}
		} else {
			playHistory = WebPlayHistory.getHistory(this.id);
		}
        
		boolean isSingle = this.isSingle();
        WebVideoItem nextItem = null;
        
        // A history entry counts only with a positive season and episode id; season serves as the
        // collection id.
        if(playHistory != null && playHistory.season > 0 && playHistory.episodeId > 0) {
        	if(!isSingle)
        		setCurrentNavById(playHistory.season);
        	
        	// The item is a new object built from history, not one looked up among the
        	// collection's items.
        	nextItem = new WebVideoItem();
            nextItem.title = playHistory.episodeTitle;
            if(Utility.stringIsEmpty(nextItem.title)) {
				Context context = Utility.getContext();
				// Title fallback: the Year or list resource formatted with the episode number;
				// with no current collection or no context it is the bare number, e.g. "5"; other
				// collection types leave the title empty.
				if(this.currentWebVideoCollection != null && context != null) {
					int collectionType = this.currentWebVideoCollection.getCollectionType();
					if (collectionType == WebVideoCollectionType.Year.ordinal()) {
						nextItem.title = String.format(context.getString(R.string.videoinfo_episodetitle_year), playHistory.episode);
					} else if (collectionType == WebVideoCollectionType.Season.ordinal() || collectionType == WebVideoCollectionType.List.ordinal()) {
						nextItem.title = String.format(context.getString(R.string.videoinfo_episodetitle_list), playHistory.episode);
					}
				}else {
					nextItem.title = playHistory.episode +"";
				}
            }
            if(!isSingle) {
            	nextItem.desc = playHistory.episodeDesc;
            }
            nextItem.number = playHistory.episode;
            nextItem.collectionId = playHistory.season;
            nextItem.episodeId = playHistory.episodeId;
        } else if(this.recommond != null) {
        	// For a single video opened from the movie navigation the recommended item is not
        	// used, so the method can return null.
        	if(!isSingle || !fromMovieNav) {
            	if(!isSingle)
                	setCurrentNavById(this.recommond.collectionId);
                
            	nextItem = this.recommond;
            	// This clears desc on the shared recommond object itself, which getPreparePlayItem
            	// also returns.
            	if(isSingle)
            		nextItem.desc = "";
            }

        }
        
        // Gives the current collection an empty item collection, so callers reading its items get
        // a non-null holder.
        if(!isSingle && this.currentWebVideoCollection != null && this.currentWebVideoCollection.getCollection() == null)
        	this.currentWebVideoCollection.setCollection(new WebVideoItemCollection());
        
        if(nextItem != null && nextItem != currentItem)
        	currentItem = nextItem;
        
        return nextItem;
	}
	
	/**
	 * Unlike the Cocos2d variant, a single video yields null and history takes priority over
	 * currentItem; items are looked up in the current collection's loaded list.
	 */
	public WebVideoItem getNextPlayItem(boolean fromMovieNav) {
		if(this.isSingle())
			return null;
		
		WebPlayHistory playHistory = null;
		if(fromMovieNav) {
			if(this.currentWebVideoCollection == null || this.currentWebVideoCollection.getContentType() != WebVideoContentType.OfficialMovie.ordinal()) {
				this.currentWebVideoCollection = findHistoryCollection();
			}
			if(this.currentWebVideoCollection != null) {
				playHistory = WebPlayHistory.getHistory(this.id, this.currentWebVideoCollection.getCollectionId());
			}
		} else {
			playHistory = WebPlayHistory.getHistory(this.id);
		}
        
		// items of the collection that is current before the history is applied, used as fallback
		WebVideoItemCollection currentItemCollection = this.getCurrentWebVideoItemCollection();
		ArrayList<WebVideoItem> currentItems = currentItemCollection == null ? null : currentItemCollection.getItems();
        WebVideoItem nextItem = null;
        
        if(playHistory != null && playHistory.season > 0 && playHistory.episodeId > 0) {
        	if(this.collections != null && this.collections.size() > 0)
        		setCurrentNavById(playHistory.season);
        	
        	// Unfinished history resumes the same episode number; finished history moves one step
        	// in the list direction given by getOrder.
        	int lastIndex = playHistory.episode;
        	boolean isComplete = playHistory.isComplete();
        	if(!isComplete) {
        		nextItem = getItemByNumber(lastIndex);
        	} else {
        		WebVideoItemCollection itemCollection = getCurrentWebVideoItemCollection();
        		ArrayList<WebVideoItem> items = itemCollection == null ? null : itemCollection.getItems();
        		if(items != null && items.size() != 0) {
        			int itemSize = items.size();
        			for(int i = 0; i < itemSize; i++) {
        				WebVideoItem item = items.get(i);
        				if(item.number == lastIndex) {
        					nextItem = item;
        					// Order 1 steps to the next index and any other order to the previous;
        					// at the end of the list the finished item itself is returned.
        					// Example: numbers [1,2,3] with order 1 and episode 2 finished give
        					// item 3, and episode 3 finished gives item 3 again.
        					if(itemCollection.getOrder() == 1) {
        						if(i + 1 < items.size()) {
        							nextItem = items.get(i + 1);
        						}
        					} else {
        						if(i - 1 >= 0) {
        							nextItem = items.get(i - 1);
        						}
        					}
        					break;
        				}
        			}
        		}
        	}
        	
        } else {
        	// With no usable history, a currentItem set earlier wins over the recommended item.
        	if(currentItem != null)
        		return currentItem;
        	
        	if(this.recommond != null) {
            	// Looks up the recommended number in the current collection, so a number not
            	// loaded there yields null and falls through to the first item.
            	nextItem = this.getItemByNumber(this.recommond.number);
            }

        }
        
        if(nextItem == null) {
        	if(currentItems != null && currentItems.size() > 0)
        		nextItem = currentItems.get(0);
        }
        
        return nextItem;
	}
	
	/**
	 * History collection ids are checked in the order WebPlayHistory returns them, and the first
	 * that matches a collection with OfficialMovie content wins; null when none match or there are
	 * no collections.
	 */
	private WebVideoCollection findHistoryCollection() {
		WebVideoCollection findedCollection = null;
		if(this.collections == null || this.collections.size() == 0)
			return findedCollection;
		
		ArrayList<Integer> collectionIds = WebPlayHistory.getCollectionIds(this.id);
		if(collectionIds != null && collectionIds.size() != 0) {
			for(int collectionId : collectionIds) {
				for(Iterator iter = collections.iterator(); iter.hasNext(); ) {
					WebVideoCollection sourceCollection = (WebVideoCollection) iter.next();
					if(sourceCollection != null && collectionId == sourceCollection.getCollectionId() && sourceCollection.getContentType() == WebVideoContentType.OfficialMovie.ordinal()) {
						findedCollection = sourceCollection;
						break;
					}
				}
				if(findedCollection != null)
					break;
			}
		}
		return findedCollection;
	}
	
	/**
	 * Reads history by video id only and changes neither the current collection nor the item;
	 * without valid history it returns the recommended object itself, which may be null.
	 */
	public WebVideoItem getPreparePlayItem() {
		WebVideoItem firstItem = null;
		
        WebPlayHistory playHistory = WebPlayHistory.getHistory(this.id);
        if(playHistory != null && playHistory.season > 0 && playHistory.episodeId > 0) {
        	firstItem = new WebVideoItem();
            firstItem.title = playHistory.episodeTitle;
            firstItem.number = playHistory.episode;
            firstItem.episodeId = playHistory.episodeId;
            firstItem.collectionId = playHistory.season;
            firstItem.desc = playHistory.episodeDesc;
        } else if(this.recommond != null) {
            firstItem = this.recommond;
        }
        
        return firstItem;
	
	}
	
	/**
	 * Finds the collection holding lastUpdateEpisode and gives it an empty item collection if it
	 * has none; null when there is no latest episode or no matching collection.
	 */
	public WebVideoCollection getLastEpisodeWebVideoCollection(){
		WebVideoCollection webVideoCollection = null;
		if(lastUpdateEpisode != null){
			if(collections != null && collections.size() > 0){
				for (Iterator iter = collections.iterator(); iter.hasNext();) { 					 
					WebVideoCollection tempCollection = (WebVideoCollection) iter.next(); 
					if(tempCollection != null && tempCollection.getCollectionId() == lastUpdateEpisode.collectionId){
						webVideoCollection = tempCollection;
						if(webVideoCollection.getCollection() == null)
						{
							webVideoCollection.setCollection(new WebVideoItemCollection());
						}
						break;
					}
			    }
			}
		}
		return webVideoCollection;
	}
	
	/**
	 * Searches only the currentWebVideoCollection field, without the lazy default of
	 * getWebVideoCollection; the first item with the number wins, otherwise null.
	 */
	public WebVideoItem getItemByNumber(int number){
		ArrayList<WebVideoItem> items = null;
		if(currentWebVideoCollection != null){
			items =  currentWebVideoCollection.getItems();
		}
		if(items != null){
			for (Iterator iter = items.iterator(); iter.hasNext();) {
				WebVideoItem item = (WebVideoItem) iter.next();
				if(item.number == number){
					return item;
				}
			}
		}
		return null;
	}
	
	public WebVideoCollection getWebVideoCollection() {
		// The default is chosen once: the recommended item's collection when its id is positive,
		// else the first collection. If the recommended id matches no collection, the field stays
		// null with no first-collection fallback, and the lookup repeats on the next call.
		if(this.currentWebVideoCollection == null) {
			if(this.recommond != null && this.recommond.collectionId > 0)  {
				this.currentWebVideoCollection = this.getNavById(this.recommond.collectionId);
			}
			else if(collections != null && collections.size() > 0){
				this.currentWebVideoCollection = (WebVideoCollection) collections.get(0);
			}
		}
		
		return this.currentWebVideoCollection;
	}
	
	public ArrayList getWebVideoCollections(){
		return collections;
	}
	
	/**
	 * An unknown id leaves the current collection as it was; either way the current collection is
	 * returned.
	 */
	public WebVideoCollection setCurrentNavById(int id){		
		if(this.collections != null && this.collections.size() > 0){
			for (Iterator iter = this.collections.iterator(); iter.hasNext();) {
				WebVideoCollection nav = (WebVideoCollection) iter.next();
				if (nav.getCollectionId() == id) {
					currentWebVideoCollection = nav;
					break;
				}
			}
		}

		return this.currentWebVideoCollection;
	}
	
	
	public WebVideoCollection getNavById(int id) {
		if(this.collections != null && this.collections.size() > 0){
			for (Iterator iter = this.collections.iterator(); iter.hasNext();) {
				WebVideoCollection nav = (WebVideoCollection) iter.next();
				if (nav != null && nav.getCollectionId() == id) {
					return nav;
					
				}
			}						
		}
		
		return null;
	}
	
	public WebVideoItemCollection getWebVideoItemCollection(int navId) {
		WebVideoItemCollection itemCol = null;
		WebVideoCollection nav = getNavById(navId);
		if(nav != null) {
			itemCol = nav.getCollection();
		}
		
		return itemCol;
	}
	
	/**
	 * Returns null only for null input; a JSONException stops parsing at that point and the partly
	 * filled object is still returned.
	 */
	public static WebVideoInfo parseJson(JSONObject object) {
		if(object == null)
			return null;
		
		WebVideoInfo info = new WebVideoInfo();
		try {
			if(object.has("id")) {
				info.id = Utility.parseInt(object.get("id"));
			}
			
			if(object.has("title")) {
				info.title = object.getString("title");
			}
			
			if(object.has("intro")) {
				info.intro = object.getString("intro");
			}

			if(object.has("label")) {
				info.label = object.getString("label");
			}
			if(object.has("imgUrl")) {
				info.imgUrl = object.getString("imgUrl");
			}
			
			if(object.has("vd")) {
				info.vd = object.getInt("vd");
			}
			
			// An absent "area" or "type" leaves that field empty and parsing goes on; the object
			// is returned, never null for non-null input.
			JSONArray array = object.optJSONArray("area");
			// Array entries are joined with "/", e.g. ["x","y"] gives "x/y"; an entry that fails
			// to read adds neither its text nor its own separator.
			StringBuilder areaBuilder = new StringBuilder();
			if(array != null && array.length() > 0){
				int len = array.length();
				for(int index = 0; index < len; index++){
					try {
						areaBuilder.append(array.getString(index));
						if(index != len - 1){
							areaBuilder.append("/");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			info.area = areaBuilder.toString();
			
			array = object.optJSONArray("type");
			areaBuilder = new StringBuilder();
			if(array != null && array.length() > 0){
				int len = array.length();
				for(int index = 0; index < len; index++){
					try {
						areaBuilder.append(array.getString(index));
						if(index != len - 1){
							areaBuilder.append("/");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			info.type = areaBuilder.toString();
			
			
			if(object.has("children")) {
				info.collections = WebVideoCollection.parseJson(object.getJSONArray("children"));
			}
			
			// Each item is null when missing, unreadable, numbered 0 or below, or untitled.
			info.recommond = parseItemByKey("firstPlay", object);
			info.lastUpdateEpisode = parseItemByKey("lastEpisode", object);
			if(object.has("info")) {
				JSONObject o = object.getJSONObject("info");
				// A present but empty "info" object leaves mInfo null, so the video is not treated
				// as offline.
				if(o != null && o.length() > 0) {
					Info mInfo = new Info();
					if(o.has("code")) {
						mInfo.code = o.getInt("code");
					}
					
					if(o.has("msg")) {
						mInfo.message = o.getString("msg");
					}
					
					if(o.has("label")) {
						mInfo.label = o.getString("label");
					}
					
					info.mInfo = mInfo;
				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	private static WebVideoItem parseItemByKey(String key, JSONObject json) {
		WebVideoItem item = null;
		if(json != null && json.length() != 0 && !Utility.stringIsEmpty(key)) {
			if(json.has(key)) {
				try {
					item = WebVideoItem.parseJsonItem(json.getJSONObject(key));
				} catch (Exception e) {
					e.printStackTrace();
					item = null;
				}
			}
			
			if(item == null || item.number <= 0 || Utility.stringIsEmpty(item.title)) {
				item = null;
			}
		}
		return item;
	}
	
	/**
	 * Null when the number is not among the current collection's items, which also clears any
	 * earlier current item.
	 */
	public void setCurrentItem(int number) {
		currentItem = getItemByNumber(number);
	}
	
	public void setCurrentItem(WebVideoItem item) {
		currentItem = item;
	}
	
	public WebVideoItemCollection getCurrentWebVideoItemCollection() {
		WebVideoCollection webVideoCollection = getWebVideoCollection();
		return webVideoCollection != null ? webVideoCollection.getCollection() : null;
	}

	/**
	 * Empty string only when no info was parsed; a parsed info without "msg" gives null.
	 */
	public String getVideoOfflineMessage(){
		return mInfo == null ? "" : mInfo.message;
	}
	public String getVideoOfflineLable(){
		return mInfo == null ? "" : mInfo.label;
	}
	
	/**
	 * Offline means an "info" object was parsed with a nonzero code; an absent code stays 0.
	 */
	public boolean isVideoOffline(){
		return mInfo != null && mInfo.code != 0;
	}
}
