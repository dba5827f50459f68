/*
 * Posts one history-entry removal to the user-data server in the background. run wraps the id,
 * keyed as VideoId or TopicId by UserDataSync.getIdKey, in a one-element JSON array and posts it
 * to the playlist or plain delete-history endpoint. It holds the UserDataSync class lock, so it
 * never overlaps the other user-data posts.
 */
package com.jalronor.android;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.UserDataType;
import com.jalronor.android.model.VideoDataType;
import com.jalronor.android.settings.ServerSettings;

import org.json.JSONArray;
import org.json.JSONObject;

final class RemoveHistoryTask implements Runnable {
    final VideoDataType dataType;
    
    final int id;
    
    RemoveHistoryTask(VideoDataType dataType, int id) {
        this.dataType = dataType;
        this.id = id;
    }
    
    @Override
    public final void run() {
        synchronized(UserDataSync.class) {
            try {
                // VodPlayList picks the playlist endpoint; any other type, null included, picks
                // the plain one.
                String url = ServerSettings.getUserDataUrl(this.dataType == VideoDataType.VodPlayList ? UserDataType.Delhistory_pl : UserDataType.Delhistory);
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                object.put(UserDataSync.getIdKey(this.dataType), this.id);
                array.put(object);
                String json = array.toString();
                Utility.LogD("Debug", json);
                HttpRequest.syncPost(url, json.getBytes());
            } catch(Exception e){
                Utility.LogE("RemoveHistoryTask", "history not removed: " + e);
            }
        }
    }
}
