/*
 * Holds one online video's metadata and moves it between server JSON, rows of the WebVideo table
 * in webvideo.db, and a JSON string built for the play history and favorites lists. Static helpers
 * open the database, run one statement or query, close it, and turn each returned row map into a
 * WebVideo through parseFromDatabase or into a JSON object through toJson. Joins with
 * WebPlayHistory or MyFavorite return lists newest first. checkWebVideo deletes a row once no
 * favorite, history entry or download refers to it. Instances also build a cached title with
 * highlighted characters for display.
 */
package com.jalronor.android.model;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.database.AppDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebVideo {
	public final static int WEBVIDEO_UNKNOWNPARENT = -999;
	/**
	 * JSON key that parseObject reads into the version field.
	 */
	public final static String JSON_VERSION = "version";
	public final static String JSON_PARSERVERSION = "pv";
	public int id;
	public int parentId;
	public int version; //电影的版本号
	public String name;
	public String description;
	public String icon;
	public String label;
	public int channelId;
	public int episodeType;
	public int seasonNum = 0;  //演到第几季
	public int maxSeason; //一共有几季
	public int episodeCount;//分集数
	public int maxEpisode; //总结数
	/**
	 * Built from the UpdateTime column in milliseconds; insert stores 0 and update stores the
	 * current time.
	 */
	public Date updateTime;
	public boolean isNew;
	public boolean isFinish;
	public int videoDefinition;//清晰度
	/**
	 * Character positions in name to color blue, filled from the JSON keyIndex array; stays null
	 * when that array is absent or empty.
	 */
	public int[] keyIndex = null;
	/**
	 * Cache for getNameSpannableString; transient, so Java serialization leaves it out.
	 */
	private transient SpannableString nameSpannable = null;
	
	/**
	 * Set only by callers through setVideoInfo; nothing else in this class fills it.
	 */
	private WebVideoInfo videoInfo = null;
	
	/**
	 * Deletes the stored row only when the id is positive and no favorite, no play history and no
	 * downloading entry still refers to it. Each lookup runs only if the one before it found
	 * nothing.
	 */
	public static void checkWebVideo(int webVideoId) {
		if (webVideoId <= 0)
			return;
		if (MyFavorite.getFavoriteByWebVideoId(webVideoId, VideoDataType.WebVideo) == null)
			if (WebPlayHistory.getHistory(webVideoId, false) == null) {
				ArrayList downloadings = Downloading.getDownloadingByWebVideoId(webVideoId);
				if (downloadings == null || downloadings.size() <= 0){
					deleteById(webVideoId);
				}
			}
	}
	public static void deleteById(int webVideoId) {
		// The id is formatted with %d, so only the integer reaches the SQL. Nothing happens if the
		// database cannot be opened.
		String sql = String.format(Locale.US, "delete from WebVideo where Id=%d", webVideoId);
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db != null) {
			db.execSql(sql);
			db.close();
		}
	}
	/**
	 * Returns null when the database cannot be opened. Otherwise returns a list of Integer ids,
	 * which is empty if the table has no rows. Empty row maps are skipped.
	 */
	public static ArrayList getAllWebVideoIds() {
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db == null)
			return null;
		
		String sql = "select Id from WebVideo";

		ArrayList playhistors = db.queryMaps(sql);
		db.close();
		
		ArrayList ids = new ArrayList();
		if (playhistors != null && playhistors.size() > 0) {
			HashMap data = null;
			int cnt = playhistors.size();
			for (int i = 0; i < cnt; ++i) {
				data = (HashMap)playhistors.get(i);
				if (data == null || data.size() == 0)
					continue;
				int id = Utility.parseInt(data.get("Id"));
				ids.add(id);
			}
		}
		
		return ids;
	}
	/**
	 * An empty icon gives an empty string rather than null. Otherwise it returns the path
	 * CacheManager reports for the icon as an Image cache entry.
	 */
	public static String getIconPath(String icon) {
		String imagePath = "";
		if (Utility.stringIsEmpty(icon))
			return imagePath;
		imagePath = CacheManager.getCachePath(icon, CacheType.Image);
		return imagePath;
	}
	
	// loadType -99 loads the play history, -98 the favorites
	public static String getLocalRecordWebVideoData(int loadType) {
		String json = "";
		
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db == null)
			return json;
		
		String sql = "";
		if (loadType == -99) {
			// The subquery keeps one row per history Id with its latest PlayTime, so each video
			// appears once, most recently played first.
			sql = "select a.Id,a.ParentId,a.Name,a.Description,a.Label,a.Icon,a.Version,a.ChannelId,a.EpisodeType,a.SeasonNum,a.MaxSeason,a.EpisodeCount,a.MaxEpisode,a.UpdateTime,a.VideoDefinition from WebVideo as a inner join (select Id,max(PlayTime) PlayTime from WebPlayHistory group by Id) b on a.Id = b.Id order by b.PlayTime desc";
		}
		else if (loadType == -98) {
			sql = "select a.Id,a.ParentId,a.Name,a.Description,a.Label,a.Icon,a.Version,a.ChannelId,a.EpisodeType,a.SeasonNum,a.MaxSeason,a.EpisodeCount,a.MaxEpisode,a.UpdateTime,a.VideoDefinition from WebVideo as a inner join MyFavorite as b on a.Id=b.Id order by b.FavoriteTime desc";
		}
		ArrayList playhistors = db.queryMaps(sql);
		db.close();
		if (playhistors == null || playhistors.size() <= 0)
			return json;
		
		int cnt = playhistors.size();
		StringBuilder builder = new StringBuilder();
		// Output shape is {"videos":[{...},{...}]}, with one object per row in query order.
		builder.append("{\"videos\":[");
		// Bounds of today in local time: calendarMin is the midnight that starts today and
		// calendarMax the midnight that starts tomorrow. Calendar rolls date + 1 over month ends,
		// e.g. 31 January becomes 1 February.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DATE);
		calendar.set(year, month, date + 1, 0, 0, 0);
		long calendarMax = calendar.getTimeInMillis();
		calendar.set(year, month, date, 0, 0, 0);
		long calendarMin = calendar.getTimeInMillis();
		HashMap data = null;
		for (int i = 0; i < cnt; ++i) {
			data = (HashMap)playhistors.get(i);
			if (data == null || data.size() == 0) {
				continue;
			}
			builder.append(toJson(data, calendarMin, calendarMax));
			// A comma follows each entry except the one at the last index.
			if (i != cnt -1)
				builder.append(',');
		}
		builder.append("]}");
		json = builder.toString();
		
		return json;
	}

	/**
	 * Summarizes a list for display. The first, newest row becomes the WebVideo, and its
	 * episodeCount is overwritten with the number of rows. For example, 7 favorites give the
	 * newest favorite with episodeCount 7.
	 */
	public static WebVideo getLocalRecordWebVideoInfo(int loadType) {
		WebVideo webVideo = null;
		
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db == null)
			return webVideo;
		
		String sql = "";
		if (loadType == -99) {
			sql = "select a.Id,a.Name,a.Label,a.Icon from WebVideo as a inner join (select Id,max(PlayTime) PlayTime from WebPlayHistory group by Id) b on a.Id = b.Id order by b.PlayTime desc";
		}
		else if (loadType == -98) {
			sql = "select a.Id,a.Name,a.Label,a.Icon from WebVideo as a inner join MyFavorite as b on a.Id=b.Id order by b.FavoriteTime desc";
		}
		ArrayList playhistors = db.queryMaps(sql);
		db.close();
		if (playhistors == null || playhistors.size() <= 0)
			return webVideo;
		
		HashMap data = (HashMap)playhistors.get(0);
		webVideo = parseFromDatabase(data);
		if (webVideo != null) {
			webVideo.episodeCount = playhistors.size();
		}
		
		return webVideo;
	}
	
	
	/**
	 * Turns one row map into a flat JSON object whose values are all strings. Column names are
	 * lowercased, and some are renamed to the keys parseObject reads (Name to title, Icon to
	 * imageUrl, VideoDefinition to vd). UpdateTime becomes an updated flag. Null keys or values
	 * are skipped.
	 */
	private static String toJson(HashMap data, long min, long max) {
		String value = "{}";
		if (data == null || data.isEmpty())
			return value;
		JSONObject object = new JSONObject();
		for (Map.Entry entry : (Set<Map.Entry>) data.entrySet()) {
			String name = (String) entry.getKey();
			Object v = entry.getValue();
			if (name == null || v == null)
				continue;
			// UpdateTime is parsed to a Long before the rename so that the range check below can
			// test it.
			if ("UpdateTime".equals(name))
				v = Utility.parseLong(v);
			String lowercase = name.toLowerCase();
			name = lowercase;
			if ("Name".equalsIgnoreCase(lowercase)) {
				name = "title";
			} else if ("ChannelId".equalsIgnoreCase(lowercase)) {
				name = "channel";
			} else if ("EpisodeType".equalsIgnoreCase(lowercase)) {
				name = "episodeType";
			} else if ("VideoDefinition".equalsIgnoreCase(lowercase)) {
				name = "vd";
			} else if ("EpisodeCount".equalsIgnoreCase(lowercase)) {
				name = "episodeCount";
			} else if ("MaxEpisode".equalsIgnoreCase(lowercase)) {
				name = "maxEpisode";
			} else if ("Icon".equalsIgnoreCase(lowercase)) {
				name = "imageUrl";
			} else if ("updatetime".equalsIgnoreCase(lowercase)) {
				// updated is 1 only for a positive time strictly between min and max, i.e. a video
				// changed today. For example, with min 1000 and max 2000, 1500 gives 1 while 2000
				// or 0 gives 0.
				boolean updated = v != null && v instanceof Long && ((Long)v).longValue() > 0  && ((Long)v).longValue() < max && ((Long)v).longValue() > min;
				name = "updated";
				v = updated ? 1 : 0;
			}
			try {
				// Each value is stored as its string form, so an id of 12 becomes "12". If put
				// fails, that key is dropped and the other keys are still written.
				object.put(name, ""+v);
			} catch (Exception e) {}
		}
		value = object.toString();
		return value;
	}
	
	/**
	 * Full favorite rows, newest FavoriteTime first. Returns an empty list, not null, when the
	 * database cannot be opened or nothing matches.
	 */
	public static ArrayList getMyFavoriteWebVideo() {
		ArrayList favorites = new ArrayList();
		
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db == null)
			return favorites;
		
		String sql = "select a.Id,a.ParentId,a.Name,a.Description,a.Label,a.Icon,a.Version,a.ChannelId,a.EpisodeType,a.SeasonNum,a.MaxSeason,a.EpisodeCount,a.MaxEpisode,a.UpdateTime,a.VideoDefinition from WebVideo as a inner join MyFavorite as b on a.Id=b.Id order by b.FavoriteTime desc";
		ArrayList playhistors = db.queryMaps(sql);
		db.close();
		if (playhistors == null || playhistors.size() <= 0)
			return favorites;
		
		HashMap data = null;
		WebVideo video = null;
		for (int i = 0, cnt = playhistors.size(); i < cnt; ++i) {
			data = (HashMap)playhistors.get(i);
			video = parseFromDatabase(data);
			favorites.add(video);
		}
		return favorites;
	}


	/**
	 * Favorite ids in the same order as getMyFavoriteWebVideo. Unlike that method, it returns null
	 * when the database cannot be opened.
	 */
	public static ArrayList getMyFavoriteWebVideoIds() {
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db == null)
			return null;
		
		String sql = "select a.Id from WebVideo as a inner join MyFavorite as b on a.Id=b.Id order by b.FavoriteTime desc";

		ArrayList playhistors = db.queryMaps(sql);
		db.close();
		
		ArrayList ids = new ArrayList();
		if (playhistors != null && playhistors.size() > 0) {
			HashMap data = null;
			for (int i = 0, cnt = playhistors.size(); i < cnt; ++i) {
				data = (HashMap)playhistors.get(i);
				if (data == null || data.size() == 0)
					continue;
				int id = Utility.parseInt(data.get("Id"));
				ids.add(id);
			}
		}
		return ids;
	}

	/**
	 * Full rows for played videos, one per Id, newest play first, built the same way as
	 * getMyFavoriteWebVideo.
	 */
	public static ArrayList getRecentWebVideo() {
		ArrayList favorites = new ArrayList();
		
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db == null)
			return favorites;
		
		String sql = "select a.Id,a.ParentId,a.Name,a.Description,a.Label,a.Icon,a.Version,a.ChannelId,a.EpisodeType,a.SeasonNum,a.MaxSeason,a.EpisodeCount,a.MaxEpisode,a.UpdateTime,a.VideoDefinition from WebVideo as a inner join (select Id,max(PlayTime) PlayTime from WebPlayHistory group by Id) b on a.Id = b.Id order by b.PlayTime desc";

		ArrayList playhistors = db.queryMaps(sql);
		db.close();
		
		if (playhistors == null || playhistors.size() <= 0)
			return favorites;
		
		HashMap data = null;
		WebVideo video = null;
		for (int i = 0, cnt = playhistors.size(); i < cnt; ++i) {
			data = (HashMap)playhistors.get(i);
			video = parseFromDatabase(data);
			favorites.add(video);
		}
		return favorites;
		
	}
	
	/**
	 * Ids in the same order as getRecentWebVideo; returns null when the database cannot be opened.
	 */
	public static ArrayList getRecentlyWebVideoIds() {
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db == null)
			return null;
		
		String sql = "select a.Id from WebVideo as a inner join (select Id,max(PlayTime) PlayTime from WebPlayHistory group by Id) b on a.Id = b.Id order by b.PlayTime desc";

		ArrayList playhistors = db.queryMaps(sql);
		db.close();
		
		ArrayList ids = new ArrayList();
		if (playhistors != null && playhistors.size() > 0) {
			HashMap data = null;
			for (int i = 0, cnt = playhistors.size(); i < cnt; ++i) {
				data = (HashMap)playhistors.get(i);
				if (data == null || data.size() == 0)
					continue;
				int id = Utility.parseInt(data.get("Id"));
				ids.add(id);
			}
		}
		
		return ids;
	}
	
	/**
	 * Returns null when the database cannot be opened or no row has this id; otherwise builds the
	 * video from the first matching row.
	 */
	public static WebVideo getWebVideoById(int id) {
		WebVideo webvideo = null;
		String sql = String.format(Locale.US, "select Id,ParentId,Name,Description,Label,Icon,Version,ChannelId,EpisodeType,SeasonNum,MaxSeason,EpisodeCount,MaxEpisode,UpdateTime,VideoDefinition from WebVideo where Id=%d", new Object[] {id});
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db != null) {
			ArrayList list = db.queryMaps(sql);
			db.close();
			
			if (list != null && list.size() != 0) {
				HashMap data = (HashMap)list.get(0);
				webvideo = parseFromDatabase(data);
			}
		}
		return webvideo;
	}

	/**
	 * Adds a row only when none with this id exists, so an existing row is left unchanged; update
	 * is what overwrites it. The database stays open across the existence check and the insert,
	 * and it is closed on both paths.
	 */
	public static void insert(WebVideo video) {
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db == null) {
			return;
		}
		
		String sql = String.format(Locale.US, "select Id from WebVideo where Id=%d", new Object[] {
			video.id	
		});
		ArrayList list = db.queryMaps(sql);
		if (list == null || list.size() == 0) {
			// Single quotes are doubled so the text fits inside the quoted SQL literals. Null or
			// empty text is stored as an empty string.
			String name = "";
			if (!Utility.stringIsEmpty(video.name))
				name = video.name.replace("'", "''");
			String description = "";
			if (!Utility.stringIsEmpty(video.description))
				description = video.description.replace("'", "''");
			String icon = "";
			if (!Utility.stringIsEmpty(video.icon))
				icon = video.icon.replace("'", "''");
			String label = "";
			if (!Utility.stringIsEmpty(video.label))
				label = video.label.replace("'", "''");
			// UpdateTime is written as 0, so toJson reports not updated and parseFromDatabase
			// yields the epoch Date.
			sql = String.format(Locale.US, "insert into WebVideo (Id,ParentId,Name,Description,Icon,Version,Label,ChannelId,EpisodeType,SeasonNum,MaxSeason,EpisodeCount,MaxEpisode,UpdateTime,VideoDefinition) values (%1$d,%2$d,'%3$s','%4$s','%5$s',%6$d,'%7$s',%8$d,%9$d,%10$d,%11$d,%12$d,%13$d,%14$d,%15$d)", new Object[] {
					video.id,video.parentId,name,description,icon,video.version,label,video.channelId,video.episodeType,video.seasonNum,video.maxSeason,video.episodeCount,video.maxEpisode,0,video.videoDefinition
			});
			db.execSql(sql);
		}
		db.close();
	}
	
	/**
	 * Returns null for a null array. If an element is not a JSONObject, the exception ends the
	 * loop, and only the videos parsed before it are returned. Null results from parseObject are
	 * skipped.
	 */
	public static ArrayList parseArray(JSONArray array, int parserVersion) {
	    ArrayList videos = null;
	    if (array == null)
	    	return videos;
	    
	    videos = new ArrayList();
	    try {
	    	JSONObject object = null;
	    	WebVideo webvideo = null;
	    	int cnt = array.length();
	    	for (int i = 0; i < cnt; ++i) {
	    		object = (JSONObject)array.get(i);
	    		webvideo = parseObject(object,parserVersion);
	    		if (webvideo != null)
	    			videos.add(webvideo);
	    	}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		return videos;
	}
	
	/**
	 * Reads the column names used by this class's select statements. isNew, isFinish and keyIndex
	 * are not stored in the table, so they stay at their defaults here.
	 */
	public static WebVideo parseFromDatabase(HashMap data) {
		WebVideo video = new WebVideo();
		video.id = Utility.parseInt(data.get("Id"));
		video.parentId = Utility.parseInt(data.get("ParentId"));
		video.name = (String)data.get("Name");
		video.description = (String)data.get("Description");
		video.icon = (String)data.get("Icon");
		video.label = (String)data.get("Label");
		video.version = Utility.parseInt(data.get("Version"));
		video.channelId = Utility.parseInt(data.get("ChannelId"));
		video.episodeType = Utility.parseInt(data.get("EpisodeType"));
		video.seasonNum = Utility.parseInt(data.get("SeasonNum"));
		video.maxSeason = Utility.parseInt(data.get("MaxSeason"));
		video.episodeCount = Utility.parseInt(data.get("EpisodeCount"));
		video.maxEpisode = Utility.parseInt(data.get("MaxEpisode"));
		video.updateTime = new Date(Utility.parseLong(data.get("UpdateTime")));
		video.videoDefinition = Utility.parseInt(data.get("VideoDefinition"));
		return video;
	}

	/**
	 * Returns null for a null or empty object. Each field is set only if its key is present, so
	 * absent keys keep field defaults, and parentId, channelId and the season fields are never
	 * read here. Any exception, such as a title that is not a string, discards the whole video and
	 * returns null.
	 */
	public static WebVideo parseObject(JSONObject object,int parserVersion) {
	    WebVideo video = null;
	    if (object == null || object.length() == 0)
	    	return video;
	    
	    try{
	    	video = new WebVideo();
	    	if (object.has("id")) 
	    		video.id = Utility.parseInt(object.get("id"));
	    	if (object.has("title"))
	    		video.name = (String)object.get("title");
	    	if (object.has("intro"))
	    		video.description = (String)object.get("intro");
	    	if (object.has("new"))
	    		video.isNew = Utility.parseBoolean(object.get("new"));
	    	if (object.has("isFinish"))
	    		video.isFinish = Utility.parseBoolean(object.get("isFinish"));
	    	if (object.has("maxEpisode"))
	    		video.maxEpisode = Utility.parseInt(object.get("maxEpisode"));
	    	if (object.has("label"))
	    		video.label = (String)object.get("label");
	    	if (object.has("imageUrl"))
	    		video.icon = (String)object.get("imageUrl");
	    	if (object.has(JSON_VERSION))
	    		video.version = Utility.parseInt(object.get(JSON_VERSION));
	    	if (object.has("vd"))
	    		video.videoDefinition = Utility.parseInt(object.get("vd"));
	    	// keyIndex stays null unless the array has at least one element.
	    	if (object.has("keyIndex")) {
	    		JSONArray array = object.getJSONArray("keyIndex");
	    		if (array != null && array.length() > 0) {
		    		int[] keyIndex = new int[array.length()];
		    		for (int i = 0; i < keyIndex.length; ++i) {
		    			keyIndex[i] = Utility.parseInt(array.get(i));
		    		}
		    		video.keyIndex = keyIndex;
	    		}
	    	}
	    }catch (Exception e) {
	    	e.printStackTrace();
	    	video = null;
		}
		return video;
	}

	/**
	 * Overwrites every stored column of the row with this id and stamps UpdateTime with the
	 * current time, which makes toJson report the row as updated today. If no row has this id, no
	 * row changes.
	 */
	public static void update(WebVideo video) {
		String name = "";
		if (!Utility.stringIsEmpty(video.name))
			name = video.name.replace("'", "''");
		String description = "";
		if (!Utility.stringIsEmpty(video.description))
			description = video.description.replace("'", "''");
		String icon = "";
		if (!Utility.stringIsEmpty(video.icon))
			icon = video.icon.replace("'", "''");
		String label = "";
		if (!Utility.stringIsEmpty(video.label))
			label = video.label.replace("'", "''");
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db != null) {
			String sql = String.format(Locale.US, "update WebVideo set ParentId=%1$d,Name='%2$s',Description='%3$s',Icon='%4$s',Version=%5$d,Label='%6$s',ChannelId=%7$d,EpisodeType=%8$d,SeasonNum=%9$d,MaxSeason=%10$d,EpisodeCount=%11$d,MaxEpisode=%12$d,UpdateTime=%13$d,VideoDefinition=%14$d where Id=%15$d", new Object[] {
					video.parentId,name,description,icon,video.version,label,video.channelId,video.episodeType,video.seasonNum,video.maxSeason,video.episodeCount,video.maxEpisode,System.currentTimeMillis(),video.videoDefinition,video.id
			});
			db.execSql(sql);
			db.close();
		}
	}
	/**
	 * Changes only the Name and Icon columns. Null or empty values become empty strings, and
	 * quotes are doubled as in insert.
	 */
	public static void updateNameandIcon(int id,String name, String icon) {
		if (!Utility.stringIsEmpty(name))
			name = name.replace("'", "''");
		else
			name = "";
		if (!Utility.stringIsEmpty(icon))
			icon = icon.replace("'", "''");
		else
			icon = "";
		AppDatabase db = AppDatabase.openDatabase("webvideo.db");
		if (db != null) {
			String sql = String.format(Locale.US, "update WebVideo set Name='%1$s',Icon='%2$s' where Id=%3$d", new Object[] {
					name,icon,id
			});
			db.execSql(sql);
			db.close();
		}
	}

	public WebVideo() {
		
	}
	
	/**
	 * Builds the span once and caches it, so later calls return the cached value even if name or
	 * keyIndex change. Each keyIndex entry k colors the one character from k to k+1, e.g. {0,2} on
	 * "abcd" colors a and c. An index outside the text makes setSpan throw; the exception is
	 * caught, so the other indexes still apply. When name is empty or context is null, it returns
	 * the current cache, which is null before the first build.
	 */
	public SpannableString getNameSpannableString(Context context) {
		if (TextUtils.isEmpty(nameSpannable) && !TextUtils.isEmpty(name) && context != null) {
			SpannableString spn = SpannableString.valueOf(name);
			if (keyIndex != null && keyIndex.length != 0) {
				Resources res = context.getResources();
				for (int key : keyIndex) {
					try {
						spn.setSpan(new ForegroundColorSpan(res.getColor(R.color.color_blue)), 
								key, key + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				nameSpannable = spn;
			} else
				nameSpannable = spn;
		}
		return nameSpannable;
	}
	
	public WebVideoInfo getVideoInfo() {
		return this.videoInfo;
	}
	
	public void setVideoInfo(WebVideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}
	
}
