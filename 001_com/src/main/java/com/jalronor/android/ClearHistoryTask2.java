/*
 * Asks the server to clear all watch history of one kind, posting no body to the playlist or plain
 * clear-history endpoint under the UserDataSync class lock. There is no catch here, so any
 * exception from the post leaves run.
 */
package com.jalronor.android;

import com.belnovio.android.net.util.HttpRequest;
import com.jalronor.android.model.UserDataType;
import com.jalronor.android.model.VideoDataType;
import com.jalronor.android.settings.ServerSettings;

final class ClearHistoryTask2 implements Runnable {
    final VideoDataType dataType;
    
    ClearHistoryTask2(VideoDataType type) {
        this.dataType = type;
    }
    
    @Override
    public final void run() {
        synchronized(UserDataSync.class) {
            HttpRequest.syncPost(ServerSettings.getUserDataUrl(this.dataType == VideoDataType.VodPlayList ? UserDataType.Clearhistory_pl : UserDataType.Clearhistory), null);
        }
    }
}
