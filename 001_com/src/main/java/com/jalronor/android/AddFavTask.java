/*
 * Posts one favourite-add request to the user-data server on a background thread. run builds a
 * one-element JSON array holding the item id under the key from UserDataSync.getIdKey, picks the
 * playlist or plain favourite endpoint from the data type, and sends it synchronously. Holding the
 * UserDataSync class lock keeps this post from overlapping the other user-data tasks that lock the
 * same object.
 */
package com.jalronor.android;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.UserDataType;
import com.jalronor.android.model.VideoDataType;
import com.jalronor.android.settings.ServerSettings;

import org.json.JSONArray;
import org.json.JSONObject;

final class AddFavTask implements Runnable {
    final VideoDataType dataType;
    
    final int id;
    
    AddFavTask(VideoDataType type, int id) {
        this.dataType = type;
        this.id = id;
    }
    
    @Override
    public final void run() {
        synchronized(UserDataSync.class) {
            try {
                // VodPlayList goes to the playlist endpoint; every other type, null included, uses
                // the plain one.
                String url = ServerSettings.getUserDataUrl(this.dataType == VideoDataType.VodPlayList ? UserDataType.Fav_pl : UserDataType.Fav);
                JSONArray array = new JSONArray();
                JSONObject obj = new JSONObject();
                obj.put(UserDataSync.getIdKey(this.dataType), this.id);
                array.put(obj);
                String json = array.toString();
                Utility.LogD("Debug", json);
                HttpRequest.syncPost(url, json.getBytes());
            } catch(Exception e){
                Utility.LogE("AddFavTask", "favourite not saved: " + e);
            }
        }
    }
}
