/*
 * Stores, looks up and deletes playlist playback records in the VodPlayListHistory table of the
 * "webvideo.db" database, where each row is keyed by a topic Id, an ItemId and an EpisodeId. Every
 * static method opens the database, runs one statement or query, and closes it before doing
 * anything else, so no connection is held between calls. Writes also report the change to
 * UserDataSync after the local table has been updated. Rows come back as maps and are turned into
 * objects by the map constructor or parseFromDatabase. The JSON constructor and toJSONObject
 * exchange only the three ids, with the topic id under the key "TopicId".
 */
package com.jalronor.android.model;

import com.belnovio.android.util.Utility;
import com.jalronor.android.UserDataSync;
import com.jalronor.android.database.AppDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class VodPlayListHistory extends VideoBaseHistory {
	public int id;
	public int itemId;
	public int episodeId;
	public long playTime;
	public int position;
	public int duration;
	
	
	public VodPlayListHistory(){

	}
	
	/**
	 * Reads the column names as they come back from queryMaps; a null map leaves every field at
	 * zero.
	 */
	private VodPlayListHistory(Map topicHistory){
		if(topicHistory != null){
			id = Utility.parseInt(topicHistory.get("Id"));
			itemId = Utility.parseInt(topicHistory.get("ItemId"));
			episodeId = Utility.parseInt(topicHistory.get("EpisodeId"));
			playTime = Utility.parseLong(topicHistory.get("PlayTime"));
			position = Utility.parseInt(topicHistory.get("Position"));
			duration = Utility.parseInt(topicHistory.get("Duration"));
		}
	}
	
	/**
	 * Reads the same keys that toJSONObject writes. JSON carries no play time, so playTime is set
	 * to the current time; any parse error is swallowed and leaves the fields read so far.
	 */
	public VodPlayListHistory(JSONObject jsonObject) {
		if(jsonObject != null){
			try{
				if(jsonObject.has("TopicId"))
					id = Utility.parseInt(jsonObject.get("TopicId"));
				if(jsonObject.has("ItemId"))
					itemId = Utility.parseInt(jsonObject.get("ItemId"));
				if(jsonObject.has("EpisodeId"))
					episodeId = Utility.parseInt(jsonObject.get("EpisodeId"));
				playTime = System.currentTimeMillis();
			}catch(Exception e){
				
			}
		}
	}

	private VodPlayListHistory(int id, int itemId, int episodeId, int position, int duration, long playTime){
		this.id = id;
		this.itemId = itemId;
		this.episodeId = episodeId;
		this.position = position;
		this.duration = duration;
		this.playTime = playTime;
	}
	
	/**
	 * Always reports the write to UserDataSync.
	 */
	public static void insertHistory(int id, int itemId, int episodeId, int position, int duration){
		insertHistory(id, itemId, episodeId, position, duration, true);
	}
	
	public static void clearHistory(){
		AppDatabase database = AppDatabase.openDatabase("webvideo.db");
		if(database != null){
			database.execSql("delete from VodPlayListHistory");
			database.close();
			UserDataSync.clearHistory(VideoDataType.VodPlayList);
		}
	}
	
	public static void deleteHistory(int id) {
		if(id > 0){
			AppDatabase database = AppDatabase.openDatabase("webvideo.db");
			if(database != null){
				database.execSql(String.format(Locale.US, "delete from VodPlayListHistory where Id=%d", id));
				database.close();
				UserDataSync.removeHistory(id, VideoDataType.VodPlayList);
			}
		}
	}
	
	/**
	 * Returns the most recently played row for the topic, or null when the id is not positive, the
	 * database cannot be opened, or no row matches.
	 */
	public static VodPlayListHistory getHistory(int id) {
		VodPlayListHistory videoHistory = null;
		if(id > 0){
			AppDatabase database = AppDatabase.openDatabase("webvideo.db");
			if(database != null){
				ArrayList historyList = database.queryMaps(String.format(Locale.US, "select * from VodPlayListHistory where Id=%d order by PlayTime desc LIMIT 1", id));
				database.close();
				if(historyList != null && historyList.size() != 0){
					Map topicHistory = (Map)historyList.get(0);
					videoHistory = new VodPlayListHistory(topicHistory);
				}
			}
		}
		return videoHistory;
	}

	/**
	 * Matches the exact topic, item and episode triple. The query has no ORDER BY, so if several
	 * rows match, the first one returned is used.
	 */
	public static VodPlayListHistory getHistory(int topicId, int itemId, int episodeId) {
		VodPlayListHistory videoHistory = null;
		if(topicId > 0){
			AppDatabase database = AppDatabase.openDatabase("webvideo.db");
			if(database != null){
				ArrayList historyList = database.queryMaps(String.format(Locale.US, "select * from VodPlayListHistory where Id=%d and ItemId=%d and EpisodeId=%d", topicId, itemId, episodeId));
				database.close();
				if(historyList != null && historyList.size() != 0){
					Map topicHistory = (Map)historyList.get(0);
					videoHistory = new VodPlayListHistory(topicHistory);
				}
			}
		}
		return videoHistory;
	}
	
	/**
	 * Returns rows newest first. It returns null rather than an empty list when nothing matches.
	 */
	public static ArrayList getHistoryList(int topicId) {
		ArrayList ret = null;
		AppDatabase database = AppDatabase.openDatabase("webvideo.db");
		if(database != null){
			ArrayList historyList = database.queryMaps(String.format(Locale.US, "select * from VodPlayListHistory where Id=%d order by PlayTime desc", topicId));
			database.close();
			if(historyList != null && historyList.size() != 0){
				ret = new ArrayList();
				for(Object o : historyList){
					Map history = (Map)o;
					ret.add(new VodPlayListHistory(history));
				}
			}
		}
		return ret;
	}

	/**
	 * The elements are WebVideoPlayList objects built from VodPlayList rows, not history records.
	 * The join keeps only playlists that have at least one history row.
	 */
	public static ArrayList getAllVodPlayListHistories() {
		ArrayList ret = null;
		AppDatabase database = AppDatabase.openDatabase("webvideo.db");
		if(database != null){
			ArrayList historyList = database.queryMaps(String.format("select a.* from VodPlayList as a" +
					" inner join (select Id,max(PlayTime) PlayTime from VodPlayListHistory group by Id) as b" +
					" on a.Id = b.Id"));
			database.close();
			if(historyList != null && historyList.size() != 0){
				ret = new ArrayList();
				for(Object o : historyList){
					HashMap history = (HashMap)o;
					ret.add(WebVideoPlayList.parseFromDatabase(history));
				}
			}
		}
		return ret;
	}

	/**
	 * Uses the same column-to-field mapping as the map constructor, but returns null for a null or
	 * empty map.
	 */
	public static VodPlayListHistory parseFromDatabase(
			HashMap history) {
		if(history == null || history.size() == 0)
			return null;
		VodPlayListHistory vodVideoHistory = new VodPlayListHistory();
		vodVideoHistory.id = Utility.parseInt(history.get("Id"));
		vodVideoHistory.itemId = Utility.parseInt(history.get("ItemId"));
		vodVideoHistory.episodeId = Utility.parseInt(history.get("EpisodeId"));
		vodVideoHistory.playTime = Utility.parseLong(history.get("PlayTime"));
		vodVideoHistory.position = Utility.parseInt(history.get("Position"));
		vodVideoHistory.duration = Utility.parseInt(history.get("Duration"));
		return vodVideoHistory;
	}

	/**
	 * The self-join keeps, for each Id, the row whose PlayTime equals that Id's maximum. Two rows
	 * with the same latest PlayTime therefore both appear.
	 */
	public static ArrayList getLatestHistoryList() {
		ArrayList ret = null;
		AppDatabase database = AppDatabase.openDatabase("webvideo.db");
		if(database != null){
			ArrayList historyList = database.queryMaps(String.format("select a.* from VodPlayListHistory as a" +
					" inner join (select Id,max(PlayTime) PlayTime from VodPlayListHistory group by Id) as b" +
					" on a.Id = b.Id and a.PlayTime = b.PlayTime"));
			database.close();
			if(historyList != null && historyList.size() != 0){
				ret = new ArrayList();
				for(Object o : historyList){
					Map history = (Map)o;
					ret.add(new VodPlayListHistory(history));
				}
			}
		}
		return ret;
	}


	/**
	 * Updates or inserts one row keyed by the id triple. The PlayTime column is always stamped
	 * with the current time. When notifySync is false, only the local table changes.
	 */
	public static void insertHistory(int id, int itemId, int episodeId,
			int position, int duration, boolean notifySync) {
		if(id <= 0)
			return ;
		AppDatabase database = AppDatabase.openDatabase("webvideo.db");
		if(database == null)
			return ;
		// Only Duration is selected; it is needed so that a stored length can survive a call that
		// passes zero.
		ArrayList historyList = database.queryMaps(String.format(Locale.US, "select Duration from VodPlayListHistory where Id=%d and ItemId=%d and EpisodeId=%d", id, itemId, episodeId));
		long now = System.currentTimeMillis();
		if(historyList != null && historyList.size() != 0){
			HashMap history = (HashMap)historyList.get(0);
			int dbDuration = 0;
			if(history != null && history.size() > 0){
				dbDuration = Utility.parseInt(history.get("Duration"));
			}
			// For example, if the stored Duration is 3600 and the call passes 0, the update writes
			// 3600 back instead of clearing it.
			if(duration == 0 && dbDuration > 0){
				duration = dbDuration;
			}
			
			database.execSql(String.format(Locale.US, "update VodPlayListHistory set PlayTime=%1$d,Position=%2$d,Duration=%3$d" +
							" where Id=%4$d and ItemId=%5$d and EpisodeId=%6$d",
					now, position, duration, id, itemId, episodeId));
		}else{
			database.execSql(String.format(Locale.US, "insert into VodPlayListHistory" +
							"(Id,ItemId,EpisodeId,PlayTime,Position,Duration) values" +
							"(%1$d,%2$d,%3$d,%4$d,%5$d,%6$d)",
					id, itemId, episodeId, now,position, duration));
		}
		database.close();
		
		// The synced record carries the same now value that was written to PlayTime, with the
		// possibly carried-over duration.
		if(notifySync){
			UserDataSync.addHistory(new VodPlayListHistory(id, itemId, episodeId, position, duration, now), VideoDataType.VodPlayList);
		}
	}
	
	/**
	 * Position, duration and playTime are not included. The result is null if building the object
	 * throws.
	 */
	@Override
	public JSONObject toJSONObject()
	{
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("TopicId", this.id);
			obj.put("ItemId", this.itemId);
			obj.put("EpisodeId", this.episodeId);
		} catch (Throwable e) {
			obj = null;
		}
		return obj;
	}
}
