/*
 * Shows a one-button dialog about the native player libraries, posted to the UI thread by
 * PlayerLauncher when those libraries are not loaded.
 */
package com.jalronor.android;

import android.view.View;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.ButtonDialog;

final class FfmpegDialogTask implements Runnable {
    final PlayerLauncher owner;

    FfmpegDialogTask(PlayerLauncher owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Nothing is shown when there is no current context.
        if (Utility.getCurrentContext() != null) {
            // While the libraries are still downloading, the downloading title and message are
            // used; once all are complete, the unloaded text is used.
            Utility.showDialog(new ButtonDialog(Utility.getCurrentContext(), R.layout.dialog_simple_layout)
                .setTitle(!NativeLibManager.allLibsCompleted() ? R.string.dialog_downloadingffmpeg_title : R.string.dialog_unloadffmpeg_title)
                .setContent(!NativeLibManager.allLibsCompleted() ? R.string.dialog_downloadingffmpeg_msg : R.string.dialog_unloadffmpeg_msg)
                .setPositiveButton(R.string.ok, null)
                .show((View.OnClickListener) null));
        }
    }
}
