/*
 * Keeps per-video web playback records in the WebPlayHistory table of "webvideo.db", where each
 * row is keyed by Id, Season and Episode and also holds the Url, an episode id column Eid, and a
 * title and description. The static methods each open the database, run one statement or query,
 * and close it before parsing rows with parseFromDatabase. Writes report the change to
 * UserDataSync once the table has been updated. Most readers skip rows whose Eid is not positive,
 * and several also require Season > 0. getPlayPercent and isComplete derive playback progress from
 * position and duration.
 */
package com.jalronor.android.model;

import com.belnovio.android.util.Utility;
import com.jalronor.android.UserDataSync;
import com.jalronor.android.database.AppDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class WebPlayHistory extends VideoBaseHistory {
	
	public int videoId;
	public String url;
	public int position;
	public int duration;
	public long playTime;
	public int season;
	public int episode;
	/**
	 * Stored in the Eid column, not in Episode.
	 */
	public int episodeId;
	public String episodeTitle;
	public String episodeDesc;
	/**
	 * Compared with the gap between duration and position, in the same units as those fields.
	 */
	public static final int kPlayEndTolerate = 5000;

	public WebPlayHistory(){}
	
	private WebPlayHistory(int videoId, String url, int position, int duration,
			int season, int episode, int episodeId, String episodeTitle,
			String episodeDesc, long playTime) {
		this.videoId = videoId;
		this.url = url;
		this.position = position;
		this.duration = duration;
		this.season = season;
		this.episode = episode;
		this.episodeId = episodeId;
		this.episodeTitle = episodeTitle;
		this.episodeDesc = episodeDesc;
		this.playTime = playTime;
	}
	
	/**
	 * Reads the keys written by toJSONObject. Url, position and duration stay at their defaults,
	 * and playTime is set to the current time.
	 */
	public WebPlayHistory(JSONObject jsonObject) {
		if(jsonObject != null){
			try{
				if(jsonObject.has("VideoId"))
					videoId = Utility.parseInt(jsonObject.get("VideoId"));
				if(jsonObject.has("Season"))
					season = Utility.parseInt(jsonObject.get("Season"));
				if(jsonObject.has("Episode"))
					episode = Utility.parseInt(jsonObject.get("Episode"));
				if(jsonObject.has("EpisodeId"))
					episodeId = Utility.parseInt(jsonObject.get("EpisodeId"));
				if(jsonObject.has("EpisodeTitle"))
					episodeTitle = jsonObject.getString("EpisodeTitle");
				playTime = System.currentTimeMillis();
			}catch(Exception e){
				
			}
		}
	}

	public static void insertHistory(int videoId, String url, int position, int duration, int seasonNum, int episodeNum, int episodeId, String episodeTitle, String episodeDesc) {
		insertHistory(videoId, url, position, duration, seasonNum, episodeNum, episodeId, episodeTitle, episodeDesc, true);
	}
	
	/**
	 * Updates or inserts the row for (videoId, seasonNum, episodeNum), stamping PlayTime with the
	 * current time.
	 */
	public static void insertHistory(int videoId, String url, int position, int duration, int seasonNum, int episodeNum, int episodeId, String episodeTitle, String episodeDesc, boolean notifySync) {
		// The call is skipped only when all three are unset. For example, videoId 0 with season 1
		// is still stored.
		if(videoId <= 0 && seasonNum == 0 && episodeNum == 0)
			return ;
		AppDatabase database = AppDatabase.openDatabase("webvideo.db");
		if(database == null)
			return ;
		// single quotes are doubled for the SQL string literals
		String escapedUrl;
		if(!Utility.stringIsEmpty(url))
			escapedUrl = url.replace("'", "''");
		else
			escapedUrl = "";
		String escapedTitle;
		if(!Utility.stringIsEmpty(episodeTitle))
			escapedTitle = episodeTitle.replace("'", "''");
		else
			escapedTitle = "";
		String escapedDesc;
		if(!Utility.stringIsEmpty(episodeDesc))
			escapedDesc = episodeDesc.replace("'", "''");
		else
			escapedDesc = "";
		// Duration is read so that a call passing zero keeps the stored length.
		ArrayList historyList = database.queryMaps(String.format(Locale.US, "select Episode,Duration from WebPlayHistory where Id=%d and Season=%d and Episode=%d", videoId, seasonNum, episodeNum));
		long now = System.currentTimeMillis();
		if(historyList != null && historyList.size() != 0){
			HashMap history = (HashMap)historyList.get(0);
			int dbDuration = parseDurationFromDB(history);
			if(duration == 0 && dbDuration > 0){
				duration = dbDuration;
			}
			// The update rewrites Url, Position, Duration, PlayTime and Eid. EpisodeTitle and
			// EpisodeDesc keep the values from the first insert.
			database.execSql(String.format(Locale.US, "update WebPlayHistory set Url='%1$s',Position=%2$d,Duration=%3$d" +
							",PlayTime=%4$d,Eid=%5$d where" +
							" Id=%6$d and Season=%7$d and Episode=%8$d",
					escapedUrl, position, duration, now, episodeId, videoId, seasonNum, episodeNum));
		}else{
			// A null or empty url, title or description is stored as an empty string.
			database.execSql(String.format(Locale.US, "insert into WebPlayHistory" +
							"(Id,Url,Position,Duration,PlayTime,Season,Episode,Eid,EpisodeTitle,EpisodeDesc) values" +
							"(%1$d,'%2$s',%3$d,%4$d,%5$d,%6$d,%7$d,%8$d,'%9$s','%10$s')",
					videoId, escapedUrl, position, duration, now,
					seasonNum, episodeNum, episodeId, escapedTitle, escapedDesc));
		}
		database.close();
		
		if(notifySync){
			// The synced record gets the unescaped strings and the same now value written to
			// PlayTime.
			UserDataSync.addHistory(new WebPlayHistory(videoId, url, position, duration, seasonNum, episodeNum, episodeId, episodeTitle, episodeDesc, now), VideoDataType.WebVideo);
		}
	}

	public static void deletePlayHistory(int videoId) {
		if(videoId > 0){
			AppDatabase database = AppDatabase.openDatabase("webvideo.db");
			if(database != null){
				database.execSql(String.format(Locale.US, "delete from WebPlayHistory where Id=%d", videoId));
				database.close();
				UserDataSync.removeHistory(videoId, VideoDataType.WebVideo);
			}
		}
	}
	
	public static void clearHistory(){
		AppDatabase database = AppDatabase.openDatabase("webvideo.db");
		if(database != null){
			database.execSql("delete from WebPlayHistory");
			database.close();
			UserDataSync.clearHistory(VideoDataType.WebVideo);
		}
	}

	/**
	 * Defaults to the season-and-episode filter of the two-argument overload.
	 */
	public static WebPlayHistory getHistory(int videoId) {
		return getHistory(videoId, true);
	}
	
	/**
	 * When parseCollection is true, only rows with Season > 0 and Eid > 0 are considered;
	 * otherwise any row for the video is. In both cases the newest one is returned, or null if
	 * none exists.
	 */
	public static WebPlayHistory getHistory(int videoId, boolean parseCollection) {
		if(videoId <= 0)
			return null;
		AppDatabase database = AppDatabase.openDatabase("webvideo.db");
		if(database == null)
			return null;
		WebPlayHistory videoHistory = null;

		ArrayList historyList = database.queryMaps(parseCollection ? 
				String.format(Locale.US, "select Id,Url,Position,Duration,PlayTime,Season,Episode,Eid,EpisodeTitle,EpisodeDesc from WebPlayHistory where Id=%d and Season > 0 and Eid > 0 order by PlayTime desc LIMIT 1", videoId) :
				String.format(Locale.US, "select Id,Url,Position,Duration,PlayTime,Season,Episode,Eid,EpisodeTitle,EpisodeDesc from WebPlayHistory where Id=%d order by PlayTime desc LIMIT 1", videoId));
		database.close();
		if(historyList != null && historyList.size() != 0){
			HashMap history = (HashMap)historyList.get(0);
			return parseFromDatabase(history);
		}
		
		return videoHistory;
	}
	
	/**
	 * Returns the most recently played row of that season with Eid > 0, or null.
	 */
	public static WebPlayHistory getHistory(int videoId, int seasonNum) {
		if(videoId <= 0)
			return null;
		AppDatabase database = AppDatabase.openDatabase("webvideo.db");
		if(database == null)
			return null;
		WebPlayHistory videoHistory = null;

		ArrayList historyList = database.queryMaps(String.format(Locale.US, "select Id,Url,Position,Duration,PlayTime,Season,Episode,Eid,EpisodeTitle,EpisodeDesc from WebPlayHistory where Id=%d and Season=%d and Eid > 0 order by PlayTime desc", videoId, seasonNum));
		database.close();
		if(historyList != null && historyList.size() != 0){
			HashMap history = (HashMap)historyList.get(0);
			videoHistory = parseFromDatabase(history);
		}
		
		return videoHistory;
	}

	/**
	 * If several rows match, the one with the latest PlayTime is taken.
	 */
	public static WebPlayHistory getHistory(int videoId, int seasonNum, int episodeNum) {
		if(videoId <= 0)
			return null;
		AppDatabase database = AppDatabase.openDatabase("webvideo.db");
		if(database == null)
			return null;
		WebPlayHistory videoHistory = null;

		ArrayList historyList = database.queryMaps(String.format(Locale.US, "select Id,Url,Position,Duration,PlayTime,Season,Episode,Eid,EpisodeTitle,EpisodeDesc from WebPlayHistory where Id=%d and Season=%d and episode=%d and Eid > 0 order by PlayTime desc", videoId, seasonNum, episodeNum));
		database.close();
		if(historyList != null && historyList.size() != 0){
			HashMap history = (HashMap)historyList.get(0);
			videoHistory = parseFromDatabase(history);
		}
		
		return videoHistory;
	}

	/**
	 * String columns are cast directly and are null when absent; the numeric columns go through
	 * Utility.parseInt or Utility.parseLong.
	 */
	public static WebPlayHistory parseFromDatabase(HashMap history) {
		if(history == null || history.size() == 0)
			return null;
		WebPlayHistory videoHistory = new WebPlayHistory();
		videoHistory.videoId = Utility.parseInt(history.get("Id"));
		videoHistory.url = (String)history.get("Url");
		videoHistory.position = Utility.parseInt(history.get("Position"));
		videoHistory.duration = Utility.parseInt(history.get("Duration"));
		videoHistory.playTime = Utility.parseLong(history.get("PlayTime"));
		videoHistory.season = Utility.parseInt(history.get("Season"));
		videoHistory.episode = Utility.parseInt(history.get("Episode"));
		videoHistory.episodeId = Utility.parseInt(history.get("Eid"));
		videoHistory.episodeTitle = (String)history.get("EpisodeTitle");
		videoHistory.episodeDesc = (String)history.get("EpisodeDesc");

		return videoHistory;
	}
	
	/**
	 * Returns 0 for a null or empty row.
	 */
	public static int parseDurationFromDB(HashMap history) {
		if(history == null || history.size() == 0)
			return 0;
		return Utility.parseInt(history.get("Duration"));
	}

	/**
	 * Returns distinct seasons as Integers, ordered by each season's most recent play. For
	 * example, rows for seasons 2, 1, 2 (newest first) yield [2, 1]. Returns null when no rows
	 * match.
	 */
	public static ArrayList getCollectionIds(int videoId) {
		ArrayList ret = null;
		if(videoId > 0){
			AppDatabase database = AppDatabase.openDatabase("webvideo.db");
			if(database != null){
				ArrayList historyList = database.queryMaps(String.format(Locale.US, "select Season from WebPlayHistory where Id=%d and Season > 0 and Eid > 0 and Episode > 0 order by PlayTime desc", videoId));
				database.close();
				if(historyList != null && historyList.size() != 0){
					ret = new ArrayList();
					for(Object o : historyList){
						HashMap history = (HashMap)o;
						if(history != null && history.size() != 0){
							int season = Utility.parseInt(history.get("Season"));
							// The int is autoboxed, so contains compares Integer values, not
							// references.
							if(!ret.contains(season)){
								ret.add(season);
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * The elements are WebVideo objects for videos that have any history row, not play records.
	 */
	public static ArrayList getAllPlayHistories() {
		ArrayList ret = null;
		AppDatabase database = AppDatabase.openDatabase("webvideo.db");
		if(database != null){
			ArrayList historyList = database.queryMaps(String.format("select a.* from WebVideo as a" +
					" inner join (select Id,max(PlayTime) PlayTime from WebPlayHistory group by Id) as b" +
					" on a.Id = b.Id"));
			database.close();
			if(historyList != null && historyList.size() != 0){
				ret = new ArrayList();
				for(Object o : historyList){
					HashMap history = (HashMap)o;
					ret.add(WebVideo.parseFromDatabase(history));
				}
			}
		}
		return ret;
	}

	/**
	 * Returns newest first and skips rows that parse to null. It returns null rather than an empty
	 * list when nothing matches.
	 */
	public static ArrayList getHistoryList(int videoId, int season) {
		ArrayList ret = null;
		if(videoId > 0){
			AppDatabase database = AppDatabase.openDatabase("webvideo.db");
			if(database != null){
				ArrayList historyList = database.queryMaps(String.format(Locale.US, "select Id,Url,Position,Duration," +
							"PlayTime,Season,Episode,Eid,EpisodeTitle,EpisodeDesc from WebPlayHistory where Id=%d and Season=%d and Eid > 0 order by PlayTime desc", videoId, season));
				database.close();
				if(historyList != null && historyList.size() != 0){
					ret = new ArrayList();
					for(Object o : historyList){
						HashMap history = (HashMap)o;
						VideoBaseHistory h = parseFromDatabase(history);
						if(h != null)
							ret.add(h);
					}
				}
			}
		}
		return ret;
	}

	public static ArrayList getLatestHistoryList() {
		ArrayList ret = null;
		AppDatabase database = AppDatabase.openDatabase("webvideo.db");
		if(database != null){
			// Keeps each Id's row(s) at its maximum PlayTime, so two rows sharing that time both
			// appear.
			ArrayList historyList = database.queryMaps(String.format("select a.* from WebPlayHistory as a" +
					" inner join (select Id,max(PlayTime) PlayTime from WebPlayHistory group by Id) as b" +
					" on a.Id = b.Id and a.PlayTime = b.PlayTime"));
			database.close();
			if(historyList != null && historyList.size() != 0){
				ret = new ArrayList();
				for(Object o : historyList){
					HashMap history = (HashMap)o;
					VideoBaseHistory h = parseFromDatabase(history);
					if(h != null)
						ret.add(h);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns position / duration without capping the value at 1. For example, 900 / 3600 gives
	 * 0.25, and 7200 / 3600 gives 2.0. A duration of 0 or less gives 0.
	 */
	public float getPlayPercent(){
		if(this.duration > 0){
			float _d = 1;
			if(this.duration > 0 && this.position >= 0)
				_d = (float)this.position / this.duration;
			if(_d < 0)
				_d = 0;
			return _d;
		}
		return 0;
	}
	
	public boolean isComplete(){
		// The check is symmetric, so a position slightly past the end also counts. For example,
		// duration 3600000 and position 3596000 differ by 4000, which is below 5000, so the result
		// is true.
		return this.duration != 0 && Math.abs(this.duration - this.position) < kPlayEndTolerate;
	}
	
	/**
	 * Url, position, duration and episodeDesc are not written. The result is null if building the
	 * object throws.
	 */
	@Override
	public JSONObject toJSONObject()
	{
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("VideoId", this.videoId);
			obj.put("Season", this.season);
			obj.put("Episode", this.episode);
			obj.put("EpisodeId", this.episodeId);
			obj.put("EpisodeTitle", this.episodeTitle);
		} catch (Throwable e) {
			obj = null;
		}
		return obj;
	}
}
