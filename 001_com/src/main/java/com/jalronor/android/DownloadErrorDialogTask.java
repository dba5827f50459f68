/*
 * Shows an error dialog with one OK button when a download finishes but the file fails the size
 * check. It runs on the UI thread through Utility.runInUIThread and, unlike DownloadFailedTask,
 * leaves the progress dialog alone, since onCompleted has already posted its dismissal if it was
 * open.
 */
package com.jalronor.android;

import android.content.Context;
import android.view.View;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.ButtonDialog;

final class DownloadErrorDialogTask implements Runnable {
    final DownloadProgressListener owner;

    DownloadErrorDialogTask(DownloadProgressListener listener) {
        this.owner = listener;
    }

    @Override
    public final void run() {
        // The current context is preferred, then the app context; with neither, no dialog appears.
        Context context = Utility.getCurrentContext();
        if(context == null) {
            context = Utility.getContext();
        }
        if(context != null) {
            ButtonDialog dialog = new ButtonDialog(context, R.layout.dialog_simple_layout).setTitle(R.string.dialog_downloaderror_title)
                                                                                          .setPositiveButton(R.string.ok, null);
            Utility.showDialog(dialog.show((View.OnClickListener) null));
        }
    }
}
