/*
 * Restores a user's backed-up data from a JSON reply. Favorites, play histories and exercise
 * history from the "result" object replace the local tables. The referenced videos and playlists
 * are then fetched from the server and stored, so the restored rows have their metadata. Any
 * exception on the way is caught and leads to the restore-error toast, and observers of favorites
 * and play positions are notified only on success.
 */
package com.jalronor.android;

import com.moliexercise.android.R;
import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.net.util.JsonParser;
import com.belnovio.android.net.util.WebDataType;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.database.AppDatabase;
import com.jalronor.android.model.MyFavorite;
import com.jalronor.android.model.VideoDataType;
import com.jalronor.android.model.VodPlayListHistory;
import com.jalronor.android.model.WebPlayHistory;
import com.jalronor.android.model.WebVideo;
import com.jalronor.android.model.WebVideoList;
import com.jalronor.android.model.WebVideoPlayList;
import com.jalronor.android.settings.ServerSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class RestoreBackupCallback implements AsyncRequest {
    /**
     * Used to hide progress and show the outcome; when it is null the restore still runs but no
     * toast is shown.
     */
    final MRBaseActivity activity;

    RestoreBackupCallback(MRBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void RequestComplete(Object context, Object rawData) {
        // Set only at the very end of the restore block, so any exception or missing piece before
        // that point leaves the outcome as failure.
        boolean success = false;
        if (rawData != null) {
            try {
                if (rawData instanceof String) {
                    Object parsed = JsonParser.parseJSONObject((String) rawData);
                    // A reply that is not a string, or does not parse to a JSON object, falls
                    // through with success false, so the error toast appears and nothing is
                    // deleted.
                    if (parsed != null && parsed instanceof JSONObject) {
                        JSONObject restoreData = (JSONObject) parsed;
                        AppDatabase db;
                        // Local tables are touched only when "result" is an object and the
                        // database opens. Otherwise nothing is deleted.
                        if (restoreData.optJSONObject("result") != null && (db = AppDatabase.openDatabase("webvideo.db")) != null) {
                            JSONObject resultData = restoreData.getJSONObject("result");
                            // Local user data is replaced by the restored copy
                            db.execSql("delete from VodPlayListFavorite");
                            db.execSql("delete from MyFavorite");
                            db.execSql("delete from WebPlayHistory");
                            db.execSql("delete from VodPlayListHistory");
                            db.execSql("delete from WebVideo");
                            db.execSql("delete from VodPlayList");
                            db.execSql("delete from LightExerciseHistory");
                            // If a later step throws, the rows stay deleted and the error toast is
                            // shown.
                            db.close();
                            // Video and playlist ids seen in favorites and histories are kept
                            // without duplicates, so each is requested from the server once. For
                            // example, fav ids 12, 12, 0 and a history entry with id 7 give [12,
                            // 7]. The 0 is skipped, while insertFavorite is still called twice for
                            // 12.
                            ArrayList<Integer> videoIds = new ArrayList<>();
                            ArrayList<Integer> playlistIds = new ArrayList<>();
                            JSONArray jsonArray;
                            int i;
                            JSONObject itemJson;
                            int videoId;
                            if (resultData.has("fav")) {
                                jsonArray = resultData.getJSONArray("fav");
                                for (i = 0; i < jsonArray.length(); i++) {
                                    itemJson = jsonArray.getJSONObject(i);
                                    // The id key name comes from UserDataSync for the data type,
                                    // and the raw value goes through Utility.parseInt; only ids
                                    // above zero are restored.
                                    videoId = Utility.parseInt(itemJson.get(UserDataSync.getIdKey(VideoDataType.WebVideo)));
                                    if (videoId > 0) {
                                        if (!videoIds.contains(videoId)) {
                                            videoIds.add(videoId);
                                        }
                                        MyFavorite.insertFavorite(videoId, System.currentTimeMillis(),
                                                VideoDataType.WebVideo, false);
                                    }
                                }
                            }
                            // Playlist favorites go into the same favorite store tagged
                            // VodPlayList, and their ids feed the playlist request rather than the
                            // video one.
                            if (resultData.has("fav_pl")) {
                                jsonArray = resultData.getJSONArray("fav_pl");
                                for (i = 0; i < jsonArray.length(); i++) {
                                    itemJson = jsonArray.getJSONObject(i);
                                    videoId = Utility.parseInt(itemJson.get(UserDataSync.getIdKey(VideoDataType.VodPlayList)));
                                    if (videoId > 0) {
                                        if (!playlistIds.contains(videoId)) {
                                            playlistIds.add(videoId);
                                        }
                                        MyFavorite.insertFavorite(videoId, System.currentTimeMillis(), VideoDataType.VodPlayList, false);
                                    }
                                }
                            }
                            // Each entry is parsed by WebPlayHistory's JSON constructor and
                            // reinserted with all its playback fields, and its video id joins
                            // videoIds so its metadata is fetched too.
                            if (resultData.has("history")) {
                                jsonArray = resultData.getJSONArray("history");
                                for (i = 0; i < jsonArray.length(); i++) {
                                    WebPlayHistory item = new WebPlayHistory(jsonArray.getJSONObject(i));
                                    if (item.videoId > 0) {
                                        if (!videoIds.contains(item.videoId)) {
                                            videoIds.add(item.videoId);
                                        }
                                        WebPlayHistory.insertHistory(item.videoId, item.url, item.position, item.duration, item.season, item.episode, item.episodeId, item.episodeTitle, item.episodeDesc, false);
                                    }
                                }
                            }
                            // Playlist histories are keyed by item.id, which is collected into
                            // playlistIds for the playlist request.
                            if (resultData.has("history_pl")) {
                                jsonArray = resultData.getJSONArray("history_pl");
                                for (i = 0; i < jsonArray.length(); i++) {
                                    VodPlayListHistory item = new VodPlayListHistory(jsonArray.getJSONObject(i));
                                    if (item.id > 0) {
                                        if (!playlistIds.contains(item.id)) {
                                            playlistIds.add(item.id);
                                        }
                                        VodPlayListHistory.insertHistory(item.id, item.itemId, item.episodeId, item.position, item.duration, false);
                                    }
                                }
                            }
                            // Exercise rows are written with raw SQL, opening and closing the
                            // database once for each row.
                            if (resultData.has("sports")) {
                                jsonArray = resultData.getJSONArray("sports");
                                for (i = 0; i < jsonArray.length(); i++) {
                                    itemJson = jsonArray.getJSONObject(i);
                                    if (itemJson != null) {
                                        db = AppDatabase.openDatabase("webvideo.db");
                                        if (db != null) {
                                            // An exception for one row, such as a missing "Trace"
                                            // or "Calorie" key, skips only that row; the database
                                            // is still closed and the loop moves on.
                                            try {
                                                String title = itemJson.getString("LightExerciseTitle");
                                                // Single quotes are doubled so the text fits inside
                                                // a quoted SQL literal: a title it's is written as
                                                // it''s.
                                                title = !Utility.stringIsEmpty(title) ? title.replace("'", "''") : "";
                                                // Locale.US keeps the Calorie value with a dot
                                                // decimal separator whatever the device locale. The
                                                // %f pattern prints six decimals, so 12.5 is written
                                                // as 12.500000.
                                                db.execSql(String.format(Locale.US, "insert into LightExerciseHistory(LightExerciseId, LightExerciseTitle, Trace, Duration, Times, Calorie, PlayTime) values (%1$d, '%2$s', '%3$s', %4$d, %5$d, %6$f, %7$d)",
                                                        new Object[]{Integer.valueOf(Utility.parseInt(itemJson.get("LightExerciseId"))),
                                                                title,
                                                                itemJson.getString("Trace").replace("'", "''"),
                                                                Integer.valueOf(Utility.parseInt(itemJson.get("Duration"))),
                                                                Integer.valueOf(Utility.parseInt(itemJson.get("Times"))),
                                                                Float.valueOf(Utility.parseFloat(itemJson.get("Calorie").toString())),
                                                                Integer.valueOf(Utility.parseInt(itemJson.get("PlayTime")))}));
                                                // Raised once any exercise row is inserted, and
                                                // never reset here.
                                                AppHelper.hasLocalHistory = true;
                                            } catch (Exception e) {
                                            }
                                            db.close();
                                        }
                                    }
                                }
                            }
                            // Metadata for all collected videos is fetched in one request built
                            // from the id array and parsed as WEBVIDEO data. Each non-null video
                            // is stored, and a reply that is not a WebVideoList is ignored.
                            if (videoIds.size() > 0) {
                                Object metadata = WebDataApi.parseData(HttpRequest.httpRequestString(ServerSettings.getVideoUrl(videoIds.toArray(new Integer[0]))), WebDataType.WEBVIDEO);
                                if (metadata != null) {
                                    if (metadata instanceof WebVideoList) {
                                        ArrayList videos = ((WebVideoList) metadata).videos;
                                        if (videos != null && videos.size() > 0) {
                                            Iterator iter = videos.iterator();
                                            while (iter.hasNext()) {
                                                WebVideo video = (WebVideo)iter.next();
                                                if (video != null) {
                                                    WebVideo.insert(video);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Playlists referenced by favorites or history are fetched in one
                            // request, and each parsed entry is stored.
                            if (playlistIds.size() > 0) {
                                Object playlists = WebVideoPlayList.parseWebVideoPlayList(HttpRequest.httpRequestString(ServerSettings.getTvPlaylistUrl(playlistIds.toArray(new Integer[0]))));
                                if (playlists != null && ((ArrayList) playlists).size() > 0) {
                                    Iterator iter = ((ArrayList) playlists).iterator();
                                    while (iter.hasNext()) {
                                        WebVideoPlayList playlist = (WebVideoPlayList)iter.next();
                                        WebVideoPlayList.insert(playlist);
                                    }
                                }
                            }
                            success = true;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        
        // Progress is hidden and a toast is posted whether or not the restore worked; only the
        // string resource differs.
        int messageResId = success ? R.string.toast_restore_completed : R.string.toast_restore_error;
        if (activity != null) {
            activity.hideProgress();
            Utility.runInUIThread(new RestoreResultToast(this, messageResId));
        }
        // Notifications are sent after the toast is posted and only on success, so listeners
        // registered under these two names hear of the change.
        if (success) {
            ObserverManager.getInstance().notify("notify_myfavorite_changed", null, null);
            ObserverManager.getInstance().notify("notify_webvideoplayposition_changed", null, null);
        }
    }

    @Override
    public final void RequestError(Object context, int errorCode, String errorMessage) {
        if (activity != null) {
            activity.hideProgress();
            Utility.runInUIThread(new RestoreErrorToast(this));
        }
    }
}
