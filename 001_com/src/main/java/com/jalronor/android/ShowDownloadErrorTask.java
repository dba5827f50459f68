/*
 * Shows the download error dialog with retry and cancel buttons when a context exists. The joined
 * error text appears only in debug or non-official builds, and only if it is not empty; official
 * release builds show just the title. Retry hands control to RetryDownloadClickListener.
 */
package com.jalronor.android;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.moliexercise.android.R;
import com.belnovio.android.common.BuildType;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;
import com.jalronor.android.view.widget.ButtonDialog;

final class ShowDownloadErrorTask implements Runnable {
    /**
     * Error text joined by LibCompletionListener, with one "[name]message" line per failed
     * library.
     */
    final String message;

    ShowDownloadErrorTask(String msg) {
        super();
        this.message = msg;
    }

    @Override
    public final void run() {
        Context currentContext = Utility.getCurrentContext();
        if (currentContext != null) {
            View.OnClickListener retryClick = new RetryDownloadClickListener(this);
            Dialog dialog;
            // Example: the message "[ffmpeg]unzip error" on an official non-debug build takes the
            // else branch, so the text is hidden.
            if (!Utility.stringIsEmpty(this.message)
                    && (Utility.DEBUG || ServerSettings.getBuildType() != BuildType.Official))
                dialog = new ButtonDialog(currentContext,
                        R.layout.dialog_simple_layout)
                        .setTitle(R.string.dialog_downloaderror_title)
                        .setContentText(this.message)
                        .setPositiveButton(R.string.retry, retryClick)
                        .setConfirmButton(R.string.cancel).show((View.OnClickListener) null);
            else
                dialog = new ButtonDialog(currentContext,
                        R.layout.dialog_simple_layout)
                        .setTitle(R.string.dialog_downloaderror_title)
                        .setPositiveButton(R.string.retry, retryClick)
                        .setConfirmButton(R.string.cancel).show((View.OnClickListener) null);
            Utility.showDialog(dialog);
        }
    }
}
