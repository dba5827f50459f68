/*
 * Writes one web video play record to history when run, passing each field of the item as it reads
 * at run time, not at construction.
 */
package com.jalronor.android.view.player;

import com.jalronor.android.model.WebPlayHistory;
import com.jalronor.android.model.WebVideoPlayItem;

final class InsertWebHistoryRunnable implements Runnable {
    final PlayerManager owner;
    final WebVideoPlayItem item;

    InsertWebHistoryRunnable(PlayerManager playerManager, WebVideoPlayItem webVideoPlayItem) {
        owner = playerManager;
        item = webVideoPlayItem;
    }

    public final void run() {
        WebPlayHistory.insertHistory(item.videoId, item.videoPath, item.position, item.duration, item.collectionId, item.episode, item.episodeId, item.episodeTitle, item.episodeDesc);
    }
}
