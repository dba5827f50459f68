/*
 * Starts the file listing by showing the loading view and then handing the scan to
 * ListFilesScanTask through Utility.runInBackground.
 */
package com.jalronor.android.activity;

import com.belnovio.android.util.Utility;

final class ListFilesStartTask implements Runnable {
    final ListFilesActivity activity;

    ListFilesStartTask(ListFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showLoading();
        Utility.runInBackground(new ListFilesScanTask(this));
    }
}
