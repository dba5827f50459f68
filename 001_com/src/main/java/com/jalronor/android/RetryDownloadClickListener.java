/*
 * Retry button handler for the download error dialog. It resets every failed library, shows the
 * progress dialog when a context exists and restarts the background download chain.
 */
package com.jalronor.android;

import android.view.View;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.ButtonDialog;

final class RetryDownloadClickListener implements View.OnClickListener {
    final ShowDownloadErrorTask parentTask;

    RetryDownloadClickListener(ShowDownloadErrorTask task) {
        this.parentTask = task;
    }

    @Override
    public final void onClick(View v) {
        // Set to true again because the failed sync cleared it; this blocks new syncs while the
        // retry runs.
        NativeLibManager.checking = true;
        for (int i = 0; i < NativeLibManager.libList.size(); i++) {
            if (NativeLibManager.libList.get(i).hasError()) {
                // Libraries without an error stay completed, so the chain skips them. Reset
                // libraries get three fresh attempts and a progress entry at 0.
                NativeLibManager.libList.get(i).isCompleted = false;
                NativeLibManager.libList.get(i).downloadTimes = 0;
                NativeLibManager.progressMap.put(
                        NativeLibManager.libList.get(i).libName, 0);
            }
        }
        if (Utility.getCurrentContext() != null) {
            Utility.showDialog((NativeLibManager.downloadDialog = new ButtonDialog(
                    Utility.getCurrentContext(),
                    R.layout.dialog_download_layout))
                    .setButtonWithText(R.id.DialogButton1,
                            R.string.downloadinbackground,
                            new CancelDownloadClickListener()).showDialog(null,
                            false));
        }
        NativeLibManager.startDownloadTask();

    }
}
