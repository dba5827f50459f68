/*
 * Second step of the file listing: scans the app file directory for the activity, then, if the
 * total label exists, posts ListFilesUpdateTask to the UI thread and hides the loading view.
 */
package com.jalronor.android.activity;

import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;

final class ListFilesScanTask implements Runnable {
    final ListFilesStartTask loader;

    ListFilesScanTask(ListFilesStartTask loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        // Posted by ListFilesStartTask through Utility.runInBackground; the scan returns before
        // the UI update is queued.
        ListFilesActivity.startScan(loader.activity, new File(ServerSettings.getAppFilePath()));
        if (loader.activity.totalText != null) {
            Utility.runInUIThread(new ListFilesUpdateTask(this));
            loader.activity.hideLoading();
        }
    }
}
