/*
 * Button handler for the upgrade prompt. It opens the download progress dialog, whose button only
 * hides it while downloads continue, and starts the background download chain.
 */
package com.jalronor.android;

import android.view.View;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.ButtonDialog;

final class StartDownloadClickListener implements View.OnClickListener {
    final ShowUpgradePromptTask parentTask;

    StartDownloadClickListener(ShowUpgradePromptTask task) {
        this.parentTask = task;
    }

    @Override
    public final void onClick(View v) {
        if (Utility.getCurrentContext() != null) {
            Utility.showDialog((NativeLibManager.downloadDialog = new ButtonDialog(
                    Utility.getCurrentContext(),
                    R.layout.dialog_download_layout))
                    .setButtonWithText(R.id.DialogButton1,
                            R.string.downloadinbackground,
                            new CancelDownloadClickListener()).showDialog(null,
                            false));
        }
        // Runs even without a context, so the download proceeds with no dialog; progress callbacks
        // skip the UI when downloadDialog is null.
        NativeLibManager.startDownloadTask();
    }
}
