/*
 * Runs on the UI thread after the scan: writes the scanned total size as a "Total: " label and
 * enables and focuses the upload button.
 */
package com.jalronor.android.activity;

import android.text.format.Formatter;

final class ListFilesUpdateTask implements Runnable {
    final ListFilesScanTask task;

    ListFilesUpdateTask(ListFilesScanTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.loader.activity.totalText != null) {
            // Formatter.formatFileSize picks a readable unit from the byte count held in
            // totalSize.
            task.loader.activity.totalText.setText("Total: " + Formatter.formatFileSize(task.loader.activity, task.loader.activity.totalSize));
        }
        // Each view is checked for null, so a missing view skips only its own update.
        if (task.loader.activity.uploadButton != null) {
            task.loader.activity.uploadButton.setEnabled(true);
            task.loader.activity.uploadButton.requestFocus();
        }
    }
}
