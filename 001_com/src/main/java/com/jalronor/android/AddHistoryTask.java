/*
 * Sends one watch-history entry to the server in the background. run serializes the
 * VideoBaseHistory with toJSONObject, wraps it in a one-element array and posts it to the playlist
 * or plain history endpoint. It holds the same UserDataSync class lock as the other user-data
 * tasks, so their requests run one at a time.
 */
package com.jalronor.android;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.UserDataType;
import com.jalronor.android.model.VideoBaseHistory;
import com.jalronor.android.model.VideoDataType;
import com.jalronor.android.settings.ServerSettings;

import org.json.JSONArray;
import org.json.JSONObject;

final class AddHistoryTask implements Runnable {
    final VideoDataType dataType;
    
    final VideoBaseHistory history;
    
    AddHistoryTask(VideoDataType type, VideoBaseHistory history) {
        this.dataType = type;
        this.history = history;
    }
    
    @Override
    public final void run() {
        synchronized(UserDataSync.class) {
            try {
                String url = ServerSettings.getUserDataUrl(this.dataType == VideoDataType.VodPlayList ? UserDataType.History_pl : UserDataType.History);
                JSONArray array = new JSONArray();
                JSONObject object = this.history.toJSONObject();
                // A null serialization sends nothing and logs nothing.
                if(object != null) {
                    array.put(object);
                    String json = array.toString();
                    Utility.LogD("Debug", json);
                    HttpRequest.syncPost(url, json.getBytes());
                }
            } catch (Exception e) {
                Utility.LogE("AddHistoryTask", "history not saved: " + e);
            }
        }
    }
}
