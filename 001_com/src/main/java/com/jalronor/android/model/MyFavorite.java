/*
 * Keeps favorites as rows of id and favorite time in the "webvideo.db" database, with one table
 * per data type. Each method opens the database, runs one statement, closes it and then works on
 * the returned rows. Inserts are mirrored to UserDataSync when the caller asks, and deletes are
 * always mirrored. insertFavoriteByVid ties these together for web videos: it checks for an
 * existing row, then either issues an intro request or deletes the row, and notifies observers of
 * the change.
 */
package com.jalronor.android.model;

import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.UserDataSync;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.database.AppDatabase;
import com.jalronor.android.settings.ServerSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class MyFavorite {

    private int favoriteId;
    private long favoriteTime;

    public int getId() {
        return favoriteId;
    }

    public long getFavoriteTime() {
        return favoriteTime;
    }

    public void setId(int id) {
        this.favoriteId = id;
    }

    public void setFavoriteTime(long time) {
        this.favoriteTime = time;
    }

    /**
     * Returns null for a null or empty map, which lets list builders skip such rows.
     */
    public static MyFavorite parseFromDatabase(HashMap map) {
        MyFavorite item = null;
        if (map != null && map.size() != 0) {
            item = new MyFavorite();
            item.setId(Utility.parseInt(map.get("Id")));
            item.setFavoriteTime(Utility.parseLong(map.get("FavoriteTime")));
        }
        return item;
    }

    /**
     * Only VodPlayList has its own table; WebVideo and every other type share MyFavorite.
     */
    private static String getTableName(VideoDataType dataType) {
        if(dataType == VideoDataType.VodPlayList)
            return "VodPlayListFavorite";
        return "MyFavorite";
    }

    // Stores the video described by info and adds it to the favorites.
    static void insertFavoriteWithVideoInfo(WebVideoInfo info, boolean userDataSync) {
        if (info != null) {
            WebVideo video = new WebVideo();
            video.id = info.id;
            // Without an image URL in info, a server image URL built from the video id is used.
            video.icon = Utility.stringIsEmpty(info.imgUrl) ? ServerSettings.getImageUrl(info.id) : info.imgUrl;
            video.label = info.label;
            video.name = info.title;
            video.videoDefinition = info.vd;
            video.setVideoInfo(info);
            // The favorite row is written before the WebVideo record, stamped with the current
            // time in milliseconds.
            insertFavorite(video.id, System.currentTimeMillis(), VideoDataType.WebVideo, userDataSync);
            WebVideo.insert(video);
        }
    }
    
    /**
     * Adding writes no row here; it issues an intro request for the video's intro URL with a
     * WebVideoFavoriteRequest built from the id, URL and sync flag. Both branches return early,
     * without notifying, when there is nothing to do: an add for an id already favorited, or a
     * removal for an id that is not.
     */
    public static void insertFavoriteByVid(int Vid, boolean add, boolean userDataSync) {
        String url = ServerSettings.getVideoIntroUrl(Vid);

        if (add) {
            MyFavorite favorite = getFavoriteByWebVideoId(Vid, VideoDataType.WebVideo);
            if (favorite != null) {
                return;
            }
            WebDataApi.requestIntro(url, new WebVideoFavoriteRequest(Vid, url, userDataSync), Integer.valueOf(Vid), true);
        } else {
            MyFavorite favorite = getFavoriteByWebVideoId(Vid, VideoDataType.WebVideo);
            if (favorite != null) {
                // Removal goes through deleteFavorite, so it is always reported to UserDataSync.
                deleteFavorite(Vid, VideoDataType.WebVideo);
                WebVideo.checkWebVideo(Vid);
            } else {
                return;
            }
        }
        // Reached only after an intro request was issued or a favorite was deleted.
        ObserverManager.getInstance().notify("notify_myfavorite_changed", null, null);
    }
    
    /**
     * Returns the first matching row, or null if the database cannot be opened or no row matches.
     */
    public static MyFavorite getFavoriteByWebVideoId(int id, VideoDataType dataType) {
        MyFavorite favorite = null;
        AppDatabase db = AppDatabase.openDatabase("webvideo.db");
        if (db != null) {
            ArrayList records = db.queryMaps(String.format(Locale.US, "select Id,FavoriteTime from %s where Id=%d", getTableName(dataType), id));
            // The database is closed as soon as the rows are read, before any parsing.
            db.close();
            if (records != null && records.size() != 0) {
                HashMap map = (HashMap) records.get(0);
                favorite = parseFromDatabase(map);
            }
        }
        return favorite;
    }

    /**
     * Shorthand that always mirrors the insert to UserDataSync.
     */
    public static void insertFavorite(int id, long favoriteTime, VideoDataType dataType) {
        insertFavorite(id, favoriteTime, dataType, true);
    }
    
    public static void insertFavorite(int id, long favoriteTime, VideoDataType dataType, boolean userDataSync) {
        AppDatabase db = AppDatabase.openDatabase("webvideo.db");
        if (db != null) {
            // Locale.US keeps the formatted numbers in plain ASCII digits whatever the device
            // locale.
            db.execSql(String.format(Locale.US, "insert into %s(Id,FavoriteTime) values(%d,%d)", getTableName(dataType), id, favoriteTime));
            db.close();
            // No sync happens when the database cannot be opened.
            if (userDataSync)
                UserDataSync.addFav(id, dataType);
        }
    }

    public static void deleteFavorite(int id, VideoDataType dataType) {
        AppDatabase db = AppDatabase.openDatabase("webvideo.db");
        if (db != null) {
            db.execSql(String.format(Locale.US, "delete from %s where Id=%d", getTableName(dataType), id));
            db.close();
            // Unlike insertFavorite, there is no flag here, so every delete that reaches the
            // database is synced.
            UserDataSync.removeFav(id, dataType);
        }
    }

    /**
     * Returns favorites oldest first. The result is null, not an empty list, when the database
     * cannot be opened or has no rows.
     */
    public static ArrayList getAllFavorites(VideoDataType dataType) {
        ArrayList array = null;
        AppDatabase db = AppDatabase.openDatabase("webvideo.db");
        if (db != null) {
            String sql = String.format("select Id,FavoriteTime from %s order by FavoriteTime asc", getTableName(dataType));
            ArrayList records = db.queryMaps(sql);
            db.close();
            if (records != null && records.size() != 0) {
                array = new ArrayList();
                Iterator it = records.iterator();
                while (it.hasNext()) {
                    HashMap map = (HashMap) it.next();
                    MyFavorite favorite = MyFavorite.parseFromDatabase(map);
                    if (favorite != null) {
                        array.add(favorite);
                    }
                }
            }
        }
        return array;
    }

    /**
     * Joins the favorite table with its content table and returns an ArrayList of WebVideo or
     * WebVideoPlayList objects. It returns null when the database cannot be opened or nothing
     * matches.
     */
    public static Object getAllFavoriteRecords(VideoDataType dataType) {
        AppDatabase db = AppDatabase.openDatabase("webvideo.db");
        if (db == null) {
            return null;
        }
        String sql = "";
        if (dataType == VideoDataType.WebVideo) {
            sql = "select * from MyFavorite inner join WebVideo on MyFavorite.Id = WebVideo.Id";
        } else if (dataType == VideoDataType.VodPlayList) {
            sql = "select * from VodPlayListFavorite inner join VodPlayList on VodPlayListFavorite.Id = VodPlayList.Id";
        }
        ArrayList records = db.queryMaps(sql);
        db.close();
        // For a type other than WebVideo or VodPlayList neither branch builds a list, so the
        // method falls through to null.
        if (records != null && records.size() != 0) {
            if (dataType == VideoDataType.WebVideo) {
                ArrayList favarray = new ArrayList();
                Iterator it = records.iterator();
                while (it.hasNext()) {
                    HashMap fV = (HashMap) it.next();
                    WebVideo webVideo = WebVideo.parseFromDatabase(fV);
                    favarray.add(webVideo);
                }
                return favarray;
            } else if (dataType == VideoDataType.VodPlayList) {
                ArrayList array = new ArrayList();
                Iterator it = records.iterator();
                while (it.hasNext()) {
                    HashMap fV = (HashMap) it.next();
                    WebVideoPlayList webVideo = WebVideoPlayList.parseFromDatabase(fV);
                    array.add(webVideo);
                }
                return array;
            }
        }
        return null;
    }
}
