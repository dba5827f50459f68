/*
 * Saves a playback position to one of two stores. For a positive downloadingId it updates that
 * Downloading record; otherwise it updates the local video file row keyed by path. A matching
 * observer notice follows either way.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.ObserverManager;
import com.jalronor.android.database.AppDatabase;
import com.jalronor.android.database.MediaFiles;
import com.jalronor.android.database.VideoFileDao;
import com.jalronor.android.model.Downloading;

import java.util.Date;

final class UpdatePlayPositionRunnable implements Runnable {
    final int downloadingId;
    final PlayerManager owner;
    final int position;
    final String path;
    final int duration;

    UpdatePlayPositionRunnable(PlayerManager playerManager, int downloadingId, int position, int duration, String path) {
        owner = playerManager;
        this.downloadingId = downloadingId;
        this.position = position;
        this.duration = duration;
        this.path = path;
    }

    public final void run() {
        // A downloadingId of zero or below selects the local-file path; an id with no matching
        // record does nothing.
        if (downloadingId > 0) {
            Downloading downloading = Downloading.getDownloadingById(downloadingId);
            if (downloading != null) {
                downloading.playPosition = position;
                // Duration is filled in only when the record has none and a positive value is
                // known, so a stored duration is never replaced.
                if (downloading.duration <= 0 && duration > 0) {
                    downloading.duration = duration;
                }
                downloading.playTime = new Date();
                Downloading.update(downloading);
                // Observers receive the id and the updated record.
                ObserverManager.getInstance().notify("notify_downloading_position_changed", downloadingId, downloading);
                return;
            }
            return;
        }
        int storedPosition = position;
        // A zero position is written as -1.
        if (storedPosition == 0) {
            storedPosition = -1;
        }
        // The position is written through VideoFileDao, then by direct SQL on the VideoFile table,
        // and again through VideoFileDao after MediaFiles.clearCache. The notice carries the
        // original position, so a 0 stays 0 there.
        VideoFileDao.updatePlayPosition(path, storedPosition);
        AppDatabase.executeSql("update VideoFile set PlayPosition=? where FileName=?", new Object[]{Integer.valueOf(storedPosition), path});
        MediaFiles.clearCache();
        VideoFileDao.updatePlayPosition(path, storedPosition);
        ObserverManager.getInstance().notify("notify_localvideo_position_changed", path, position);
    }
}
