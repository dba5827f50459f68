/*
 * Models a web-video topic play list: its stored metadata plus an ordered list of PlayList groups,
 * which a player sees as one flat sequence of items. The static database methods read and write
 * rows of the VodPlayList table in webvideo.db, and each one closes the database it opened before
 * returning. The static parse methods build instances from server JSON in a chain:
 * parseWebVideoPlayList handles each record with parserWebVideoPlayList, which hands each group to
 * parserPlayList, which hands each group entry to parserWebVideoPlayItems. Playback state is
 * currentPos, a flat position, together with index and subIndex, which name the group and the item
 * inside it; setCurrentPos and setIndex keep the three in step.
 */
package com.jalronor.android.model;

import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.Utility;
import com.jalronor.android.database.AppDatabase;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebVideoPlayList implements PlayListProvider {
	private int id;
	private int playListId;
	private String title;
	private String desc;
	private String thumbnail;
	private String tags;
	/**
	 * Holds PlayList objects in play order; the flat position of an item counts every item in the
	 * groups before it.
	 */
	private ArrayList playLists = new ArrayList();
	private String author;
	/**
	 * Non-empty strings taken from the JSON "tabs" array.
	 */
	private ArrayList tabTags = new ArrayList();
	private long updateTime;
	/**
	 * Group index of the current item; getCurrentItem reads this pair rather than currentPos.
	 */
	private int index = 0;
	private int subIndex = 0;	
	/**
	 * Flat position over all groups; for example, with group sizes 3 and 5, position 4 is item 1
	 * of group 1.
	 */
	private int currentPos = 0;
	
	// playListId -99 selects the play history, -98 the favorites
	public static ArrayList getLocalWebVideoPlayList(int playListId){
		// Returns null when the database cannot be opened, but returns an empty list when no rows
		// match.
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db == null)
			return null;
		String sql = "";
		if (playListId == -99){
			sql = "select a.Id,a.PlayListId,a.Title,a.Desc,a.Author,a.Tags,a.Thumbnail,a.UpdateTime from VodPlayList as a inner join (select Id,max(PlayTime) PlayTime from VodPlayListHistory group by Id) b on a.Id = b.Id order by b.PlayTime desc";
		}else if(playListId == -98){
			sql = "select a.Id,a.PlayListId,a.Title,a.Desc,a.Author,a.Tags,a.Thumbnail,a.UpdateTime from VodPlayList as a inner join VodPlayListFavorite as b on a.Id = b.Id order by b.FavoriteTime desc";
		}
		ArrayList recordList = db.queryMaps(sql);
		// The database is closed before parsing, so the parsing below works only on the maps
		// already fetched.
		db.close();
		ArrayList result = new ArrayList();
		if (recordList != null && recordList.size() > 0){
			for(Object obj : recordList) {
				// Rows that parseFromDatabase rejects are skipped, so the result keeps the query's
				// order minus those rows.
				WebVideoPlayList info = parseFromDatabase((Map)obj);
				if (info != null){
					result.add(info);	
				}
			}
		}
		return result;
	}
	
	/**
	 * Gives the same rows as getLocalWebVideoPlayList, but as a JSON string whose "total" is the
	 * count written as a string and whose "list" holds each toJsonObject; the result is "" when
	 * there is no database, no rows, or any failure while building it.
	 */
	public static String getLocalRecordWebVideoData(int playListId){
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db == null)
			return "";
		String sql = "";
		if (playListId == -99){
			sql = "select a.Id,a.PlayListId,a.Title,a.Desc,a.Author,a.Tags,a.Thumbnail,a.UpdateTime from VodPlayList as a inner join (select Id,max(PlayTime) PlayTime from VodPlayListHistory group by Id) b on a.Id = b.Id order by b.PlayTime desc";
		}else if(playListId == -98){
			sql = "select a.Id,a.PlayListId,a.Title,a.Desc,a.Author,a.Tags,a.Thumbnail,a.UpdateTime from VodPlayList as a inner join VodPlayListFavorite as b on a.Id = b.Id order by b.FavoriteTime desc";
		}
		ArrayList recordList = db.queryMaps(sql);
		db.close();
		if (recordList != null && recordList.size() > 0){
			try {
				JSONArray jsonArray = new JSONArray();
				for(Object obj : recordList) {
					WebVideoPlayList info = parseFromDatabase((Map)obj);
					if (info != null){
						jsonArray.put(info.toJsonObject());
					}
				}
				JSONObject json = new JSONObject();
				json.put("total", String.valueOf(jsonArray.length()));
				json.put("list", jsonArray);
				return json.toString();
			}catch (Throwable e) {
			}
		}
		return "";
	}

	public static WebVideoPlayList getVodPlayListById(int id){
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db == null)
			return null;
		// Only the first returned row is parsed.
		String sql = String.format(Locale.US, "select * from VodPlayList where Id=%d", id);
		ArrayList list = db.queryMaps(sql);
		db.close();
		WebVideoPlayList info = null;
		if (list != null && list.size() != 0){	
			info = parseFromDatabase((Map)list.get(0));	
		}
		
		return info;
	}
	
	public static void insert(WebVideoPlayList info){
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db == null)
			return;
		// Inserts only when no row with this Id exists yet; an existing row is left unchanged, and
		// update is the method that changes it.
		String sql = String.format(Locale.US, "select Id from VodPlayList where Id=%d", info.id);
		ArrayList list = db.queryMaps(sql);
		if (list == null || list.size() == 0){
			String title = "";
			String desc = "";
			String author = "" ;
			String tags = "";
			String thumbnail = "";
			// A single quote is doubled so that it stays inside the SQL string literal; for
			// example O'Neil is written as O''Neil.
			if (!Utility.stringIsEmpty(info.title))
				title = info.title.replace("'", "''");
			
			if (!Utility.stringIsEmpty(info.desc))
				desc = info.desc.replace("'", "''");
			
			if (!Utility.stringIsEmpty(info.author))
				author = info.author.replace("'", "''");
				
			if (!Utility.stringIsEmpty(info.tags))
				tags = info.tags.replace("'", "''");
			
			if (!Utility.stringIsEmpty(info.thumbnail))
				thumbnail = info.thumbnail.replace("'", "''");
			
			// A new row always starts with UpdateTime 0; only update sets it to a real time.
			sql  = String.format(Locale.US, "insert into VodPlayList (Id,PlayListId,Title,Desc,Author,Tags,Thumbnail,UpdateTime) values "+ 
					"(%1$d,%2$d,'%3$s','%4$s','%5$s','%6$s','%7$s',%8$d)",info.id,info.playListId,title,desc,author,tags,thumbnail,0);
			db.execSql(sql);
		}
		db.close();
	}
	
	public static void update(WebVideoPlayList info){
		// Each text field is escaped as in insert, and null or empty values are written as empty
		// strings.
		String title = "";
		String desc = "";
		String author = "" ;
		String tags = "";
		String thumbnail = "";
		if (!Utility.stringIsEmpty(info.title))
			title = info.title.replace("'", "''");
		
		if (!Utility.stringIsEmpty(info.desc))
			desc = info.desc.replace("'", "''");
		
		if (!Utility.stringIsEmpty(info.author))
			author = info.author.replace("'", "''");
			
		if (!Utility.stringIsEmpty(info.tags))
			tags = info.tags.replace("'", "''");
		
		if (!Utility.stringIsEmpty(info.thumbnail))
			thumbnail = info.thumbnail.replace("'", "''");
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db == null)
			return;
		// UpdateTime is set to the current wall-clock time in milliseconds.
		long updateTime = System.currentTimeMillis();
		String sql = String.format(Locale.US, "update VodPlayList set PlayListId=%1$d,Title='%2$s',Desc='%3$s',"+ 
									"Author='%4$s',Tags='%5$s',Thumbnail='%6$s',UpdateTime=%7$d where Id=%8$d",
									info.playListId,title,desc,author,tags,thumbnail,updateTime,info.id);
		db.execSql(sql);	
		db.close();
	}
	
	/**
	 * Deletes the stored row only when no favorite and no history entry still refers to it; ids of
	 * zero or below are ignored.
	 */
	public static void checkVodPlayList(int id) {
		if (id > 0) {
			MyFavorite favorite = MyFavorite.getFavoriteByWebVideoId(id, VideoDataType.VodPlayList);
			if (favorite == null && VodPlayListHistory.getHistory(id) == null) {
				deleteVodPlayList(id);
			}
		}
	}
	
	public static void deleteVodPlayList(int id) {
		String sql = String.format(Locale.US, "delete from VodPlayList where Id=%d", id);
		
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db != null) {
			db.execSql(sql);
			db.close();
		}
	}
	
	/**
	 * Builds an instance from one query row keyed by column name; returns null for a missing or
	 * empty map, or when any field fails to convert, for example a non-String Title value.
	 */
	public static WebVideoPlayList parseFromDatabase(Map videoInfo) {
		if(videoInfo == null || videoInfo.size() == 0)
        	return null;
        
        WebVideoPlayList result = null;
        try{
        	result = new WebVideoPlayList();
        	result.setId(Utility.parseInt(videoInfo.get("Id")));
        	// PlayListId and UpdateTime are set directly, since the class has no setters for them.
        	result.playListId = Utility.parseInt(videoInfo.get("PlayListId"));
        	result.setTitle((String)videoInfo.get("Title"));
        	result.setThumbnail((String)videoInfo.get("Thumbnail"));
        	result.setDesc((String)videoInfo.get("Desc"));
        	result.setAuthor((String)videoInfo.get("Author"));
        	result.setTags((String)videoInfo.get("Tags"));
        	result.updateTime = Utility.parseLong(videoInfo.get("UpdateTime"));
        }catch(Exception e){
        	result = null;
        }
        return result;
	}
	
	/**
	 * Fills only the fields present in the JSON, with topicId becoming id and playlistId becoming
	 * playListId. An exception stops the remaining fields in the block, but the record is still
	 * returned.
	 */
	public static WebVideoPlayList parserWebVideoPlayList(JSONObject jo){
		if (jo == null || jo.length() == 0)
			return null;
		
		WebVideoPlayList record = new WebVideoPlayList();
        try {
        	if (jo.has("title"))
        		record.setTitle(jo.getString("title"));
        	if (jo.has("thumbnail"))
        		record.setThumbnail(jo.getString("thumbnail"));
        	if (jo.has("tags"))
        		record.setTags(jo.getString("tags"));
        	if (jo.has("author"))
        		record.setAuthor(jo.getString("author"));
        	
        	if (jo.has("tabs")){
        		JSONArray tabsArray = JsonHelper.getChildArray(jo, "tabs");
        		for (int i=0; i< tabsArray.length(); i++){
        			String tab = tabsArray.getString(i);
        			if (!Utility.stringIsEmpty(tab))
        				record.tabTags.add(tab);
        		}
        	}
        	
        	if (jo.has("desc"))
        		record.setDesc(jo.getString("desc"));
        	
        	if (jo.has("topicId"))
        		record.setId(Utility.parseInt(jo.get("topicId")));
        	
        	if (jo.has("playlistId"))
        		record.playListId = Utility.parseInt(jo.get("playlistId"));
        	
        } catch(Exception ex) {
        	
        }
        
        // This is outside the try above, so groups are still parsed when an earlier field failed.
        if (jo.has("list")){
        	ArrayList playlists = parserPlayList(JsonHelper.getChildArray(jo, "list"));
        	if (playlists != null)
        		record.playLists.addAll(playlists);
        }
        
        return record;
	}

	/**
	 * Returns null for a missing or empty array; otherwise it returns the groups collected before
	 * any exception, with non-object entries skipped.
	 */
	public static ArrayList parserPlayList(JSONArray jarray){
		if (jarray == null || jarray.length() == 0)
			return null;

		ArrayList playItems = null;
		try {
			playItems = new ArrayList();
			int size = jarray.length();
			for (int i=0; i< size; i++) {
				Object obj = jarray.get(i);
				if(obj==null || !(obj instanceof JSONObject))
					continue;
				
				JSONObject jo = (JSONObject)obj;
				PlayList playList = new PlayList();
				if (jo.has("title"))
					playList.setTitle(jo.getString("title"));
				
				if (jo.has("desc"))
					playList.setDesc(jo.getString("desc"));
				
				if (jo.has("id"))
					playList.setId(Utility.parseInt(jo.get("id")));
				
				if (jo.has("icon"))
					playList.setIcon(jo.getString("icon"));

				if (jo.has("tags")){
					JSONArray tagsArray = JsonHelper.getChildArray(jo, "tags");
					int tagsLen = tagsArray.length();
	        		for (int j=0; j< tagsLen; j++){
	        			String tag = tagsArray.getString(j);
	        			if (!Utility.stringIsEmpty(tag))
	        				playList.tags.add(tag);
	        		}
	        	}
				
				// The play items come from the same JSON object as the group, chosen by that
				// object's own "type" field.
				ArrayList videoItems = parserWebVideoPlayItems(jo);
				playList.addAll(videoItems);
				playItems.add(playList);
			}
		} catch (Exception ex) {
		}
		return playItems;
	}

	/**
	 * Turns one entry into play items according to its "type", compared with the ordinal of a
	 * TopicItemType constant. It returns null only for a null object, an empty list for an unknown
	 * or missing type, and the items built so far if an exception occurs.
	 */
	public static ArrayList parserWebVideoPlayItems(JSONObject jo) {
		ArrayList webVideoItems = null;
		if (jo != null) {
			webVideoItems = new ArrayList();
			try {
				if (jo.has("type")) {
					int type = Utility.parseInt(jo.get("type"));
					if (type == TopicItem.TopicItemType.TOPICPLAYITEM.ordinal()) {
						// For this type, "media" is a plain URL string, and a missing site name or
						// URL is passed on through checkNullString.
						String url = null, title = null, siteName = null, siteUrl = null;
						if (jo.has("media"))
							url = jo.getString("media");
						
						if (jo.has("title"))
							title = jo.getString("title");
						
						if (jo.has("siteName"))
							siteName = jo.getString("siteName");
						
						if (jo.has("siteUrl"))
							siteUrl = jo.getString("siteUrl");
						
						webVideoItems.add(new ParsePlayItem(title, url, Utility.checkNullString(siteName), Utility.checkNullString(siteUrl)));
						
					} else if (type == TopicItem.TopicItemType.TOPICWEBVIDEOITEM.ordinal()) {
						WebVideoPlayItem playItem = new WebVideoPlayItem();
						if (jo.has("title"))
							playItem.title = jo.getString("title");
						
						// For this type, "media" is an object whose cid, eid and vid become
						// collection, episode and video ids.
						if (jo.has("media")){
							JSONObject media =JsonHelper.getChildObject(jo, "media");
							playItem.collectionId = Utility.parseInt(media.get("cid"));
							playItem.episodeId = Utility.parseInt(media.get("eid"));
							playItem.videoId = Utility.parseInt(media.get("vid"));
						}
						webVideoItems.add(playItem);
					}else if (type == TopicItem.TopicItemType.TOPICWEBVIDEOCOLLECTION.ordinal()) {
						// For a collection, each element of data.list becomes one item.
						String collectionTitle = "";
						if (jo.has("title")) {
							collectionTitle = jo.getString("title");
						}
						
						if (jo.has("data")){
							JSONObject dataObject = JsonHelper.getChildObject(jo, "data");
							JSONArray dataArray = JsonHelper.getChildArray(dataObject, "list");
							if (dataArray != null) {
								int size = dataArray.length();
								for (int i=0; i< size; i++) {
									Object obj = dataArray.get(i);
									if(obj==null || !(obj instanceof JSONObject))
										continue;
									
									JSONObject dataObj = (JSONObject)obj;
									WebVideoPlayItem playItem = new WebVideoPlayItem();		
									if (dataObj.has("collectionId"))
										playItem.collectionId = Utility.parseInt(dataObj.get("collectionId"));
									
									if (dataObj.has("eid"))
										playItem.episodeId = Utility.parseInt(dataObj.get("eid"));

									if (dataObj.has("title")) {
										playItem.episodeTitle = dataObj.getString("title");
										// The title is the collection title joined directly to the
										// episode title; for example "Show" and "Ep 2" give
										// "ShowEp 2", with no separator.
										playItem.title = collectionTitle + playItem.episodeTitle;
									}
									
									if (dataObj.has("desc"))
										playItem.episodeDesc = dataObj.getString("desc");

									webVideoItems.add(playItem);
								}
							}
						}
					}
				}
			} catch (Exception ex) {

			}
		}
		return webVideoItems;
	}

	/**
	 * Parses a server response whose "list" holds play list records. Records without a positive id
	 * are dropped, and the records parsed before any exception are kept.
	 */
	public static ArrayList parseWebVideoPlayList(String data) {
		ArrayList list = new ArrayList();
		try {
			JSONObject obj = (JSONObject) Utility.parseJSONObject(data);
			if (obj != null && obj.has("list")) {
				JSONArray listArray = obj.getJSONArray("list");
				for (int i = 0; i < listArray.length(); i++) {
					JSONObject recordObject = listArray.getJSONObject(i);
					WebVideoPlayList record = parserWebVideoPlayList(recordObject);
					if (record != null && record.getId() > 0)
						list.add(record);
				}
			}
		} catch (Exception ex) {

		}
		return list;
	}

	public void addPlayList(PlayList playList){	
		if (playList != null)
			playLists.add(playList);
	}
	
	@Override
	public int getCurrentPos() {
		return currentPos;
	}

	@Override
	public PlayItem getCurrentItem() {
		// Reads the item by group and sub-index, so it relies on index and subIndex matching
		// currentPos.
		return getPlayItem(index, subIndex);
	}

	/**
	 * Adds the sizes of all groups before index to subIndex; for example, group sizes 3 and 5 with
	 * index 1 and subIndex 2 give 5. An index out of range gives 0, and subIndex is not checked
	 * here.
	 */
	public int getPos(int index, int subIndex) {
		int pos = 0;
		if (index >= 0 && index < playLists.size()){
			int playPos = 0;
			for (int i=0; i< index; i++){
				PlayList playList = (PlayList)playLists.get(i);
				playPos = playPos + playList.size();
			}
			pos = playPos + subIndex;
		}
		return pos;
	}

	@Override
	public PlayItem getStartItem() {
		// Returns null when there are no groups. A position outside 0 to getPlayCount() - 1 resets
		// the playback state to the first item.
		if (playLists.size() == 0)
			return null;
		
		int playCount = getPlayCount();
		if (currentPos < 0 || currentPos >= playCount) {
			currentPos = 0;
			index = 0;
			subIndex = 0;
		}
		
		return getItem(currentPos);
	}

	@Override
	public String[] getSubTitles(String url) {
		return null;
	}

	@Override
	public PlayItem getNext() {
		// Moves forward only while a later item exists; at the last item it returns null and
		// leaves the position unchanged.
		if (currentPos < getPlayCount() - 1){
			setCurrentPos(currentPos + 1);
			return getItem(currentPos);
		}
		return null;
	}

	@Override
	public PlayItem getNext(PlayList.PlayListStyle style, boolean isAuto) {
		// An automatic advance moves the position. Otherwise the next item is only returned and
		// currentPos stays the same.
		if (isAuto)	
			return getNext();
		
		return getItem(currentPos + 1);
	}

	@Override
	public PlayItem getPreview() {
		// Moves back one item; at position 0 it returns null and does not move.
		if (currentPos > 0){
			setCurrentPos(currentPos - 1);
			return getItem(currentPos);
		}
		return null;
	}
	
	@Override
	public int getPlayCount() {
		int count = 0;
		for(Object obj:playLists){
			PlayList playList = (PlayList)obj;
			count = count + playList.getPlayCount();
		}
		return count;
	}

	@Override
	public PlayItem getItem(int index) {
		int pos = 0;
		for(int i=0;i< playLists.size(); i++){
			PlayList playList = (PlayList)playLists.get(i);
			for(int j=0; j< playList.size(); j++){
				if (pos == index)
					return playList.getItem(j);
				pos ++;
			}
		}
		return null;
	}

	@Override
	public int indexOf(Object object) {
		int pos = 0;
		for(int i=0;i< playLists.size(); i++){
			PlayList playList = (PlayList)playLists.get(i);
			for(int j=0; j< playList.size(); j++){
				Object obj = playList.get(j);
				if (obj.equals(object))
					return pos;
				pos ++;
			}
		}
		return -1;
	}

	@Override
	public void setCurrentPos(int pos) {
		// currentPos always takes the given value, but index and subIndex change only when pos
		// falls on an existing item; otherwise they keep their previous values.
		currentPos = pos;
		int count = 0;
		for(int i=0;i< playLists.size(); i++){
			PlayList playList = (PlayList)playLists.get(i);
			for(int j=0; j< playList.size(); j++){
				if (currentPos == count){
					index = i;
					subIndex = j;
					return;
				}
				count ++;
			}
		}
	}

	/**
	 * Returns null for a group index out of range; an out-of-range subIndex is handled by
	 * PlayList.getItem.
	 */
	public PlayItem getPlayItem(int listIndex, int subIndex){
		if (listIndex < 0 || listIndex >= playLists.size())
			return null;
		
		PlayItem item = null;
		PlayList playList = (PlayList)playLists.get(listIndex);
		if (playList != null)
			item = playList.getItem(subIndex);
		return item;
	}

	public ArrayList getTabTags() {
		return tabTags;
	}
	
	public void setIndex(int index, int subIndex){
		// Any invalid pair resets the state to the first item. A valid pair also sets currentPos;
		// for example, group sizes 3 and 5 with setIndex(1, 2) give currentPos 5.
		if (index < 0 || subIndex < 0 || index >= playLists.size() || subIndex >= ((PlayList)playLists.get(index)).size()){
			currentPos = 0;
			this.index = 0;
			this.subIndex = 0;
		}else{
			this.index = index;
			this.subIndex = subIndex;
			currentPos = getPos(this.index, this.subIndex);
		}
	}
	
	public int getIndex(){
		return index;
	}
	

	public int getId() {
		return id;
	}

	public int getPlayListCount() {
		return playLists.size();
	}

	public PlayList getPlayList(int index) {
		if (index >= 0 && index < playLists.size())
			return (PlayList)playLists.get(index);
		return null;
	}

	/**
	 * Returns the flat start and end of one group, with the end exclusive; for example, groups
	 * with play counts 3 and 5 and index 1 give {3, 8}. An index out of range gives null.
	 */
	public int[] getRange(int index) {
		if (index < 0 || index >= playLists.size())
			return null;
		
		int[] result = new int[2];
		for (int i=0; i< playLists.size(); i++){
			PlayList list = (PlayList)playLists.get(i);
			if (i < index)
				result[0] = result[0] + list.getPlayCount();
			else if (i == index){
				result[1] = result[0] + list.getPlayCount();
				return result;
			}
		}
		return null;
	}

	public String getAuthor() {
		return (author == null ? "" : author);
	}

	public String getTags() {
		return (tags == null ? "" : tags);
	}

	public String getDesc() {
		return (desc == null ? "" : desc);
	}

	public String getThumbnail() {
		return (thumbnail == null ? "" : thumbnail);
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getTitle() {
		return (title == null ? "" : title);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPlayListId() {
		return playListId;
	}

	public JSONObject toJsonObject() {
		try {
			JSONObject object = new JSONObject();
			// The ids are written as strings under the same keys that parserWebVideoPlayList
			// reads, and null text fields pass through checkNullString. On failure the method
			// returns null.
			object.put("playlistId", String.valueOf(playListId));	
			object.put("topicId", String.valueOf(id));
			object.put("title", Utility.checkNullString(title));
			object.put("desc", Utility.checkNullString(desc));
			object.put("author", Utility.checkNullString(author));
			object.put("tags", Utility.checkNullString(tags));
			object.put("thumbnail", Utility.checkNullString(thumbnail));
			return object;
		}catch (Throwable e) {
		}
		return null;
	}

	public int getSubIndex() {
		return subIndex;
	}
}
