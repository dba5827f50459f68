/*
 * Clears two play histories, web videos and VOD play lists, on whatever thread runs it, then tells
 * observers and the activity that started it.
 */
package com.jalronor.android;

import com.moliexercise.android.R;
import com.belnovio.android.util.ObserverManager;
import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.model.VodPlayListHistory;
import com.jalronor.android.model.WebPlayHistory;
import com.jalronor.android.model.WebVideo;
import com.jalronor.android.model.WebVideoPlayList;

import java.util.ArrayList;

final class ClearHistoryTask implements Runnable {
    final MRBaseActivity activity;

    ClearHistoryTask(MRBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The recent list is read before the history is cleared, so each id can still be passed to
        // checkWebVideo afterwards; null entries are skipped.
        ArrayList<WebVideo> webVideoList = WebVideo.getRecentWebVideo();
        WebPlayHistory.clearHistory();
        if (webVideoList != null && webVideoList.size() > 0) {
            for (WebVideo video : webVideoList) {
                if (video != null) {
                    WebVideo.checkWebVideo(video.id);
                }
            }
        }
        // Play lists follow the same order: snapshot first, clear second, then check each id.
        ArrayList<WebVideoPlayList> webVodPlayListList = WebVideoPlayList.getLocalWebVideoPlayList(-99);
        VodPlayListHistory.clearHistory();
        if (webVodPlayListList != null) {
            for (WebVideoPlayList list : webVodPlayListList) {
                WebVideoPlayList.checkVodPlayList(list.getId());
            }
        }
        // One notification covers both stores and is sent even when neither snapshot had entries.
        ObserverManager.getInstance().notify("notify_webvideoplayhistory_changed", null, null);
        // activity may be null, in which case only the stores and observers are touched.
        if (this.activity != null) {
            this.activity.hideLoading();
            this.activity.showToast(this.activity.getString(R.string.toast_clear_completed));
        }
    }
}
