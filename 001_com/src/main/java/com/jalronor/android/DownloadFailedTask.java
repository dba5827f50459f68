/*
 * Reports a download that ended with an error, on the UI thread. It first closes and clears the
 * shared progress dialog, because onError does not do so itself, then shows the same OK-only error
 * dialog used for a file that is too small.
 */
package com.jalronor.android;

import android.content.Context;
import android.view.View;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.ButtonDialog;

final class DownloadFailedTask implements Runnable {
    final DownloadProgressListener owner;

    DownloadFailedTask(DownloadProgressListener listener) {
        this.owner = listener;
    }

    @Override
    public final void run() {
        if (UpgradeHandler.downloadDialog != null) {
            UpgradeHandler.downloadDialog.dismiss();
            UpgradeHandler.downloadDialog = null;
        }

        // Current context first, then the app context; with neither, only the dismissal happens.
        Context context = Utility.getCurrentContext();
        if (context == null) {
            context = Utility.getContext();
        }

        if (context != null) {
            ButtonDialog dialog = new ButtonDialog(context, R.layout.dialog_simple_layout).setTitle(R.string.dialog_downloaderror_title)
                                                                                          .setPositiveButton(R.string.ok, null);
            Utility.showDialog(dialog.show((View.OnClickListener) null));
        }
    }
}
