/*
 * Asks the user to start the library download when a context is present. The button's
 * StartDownloadClickListener then opens the progress dialog and starts the chain. Without a
 * context, it returns without showing anything or starting downloads.
 */
package com.jalronor.android;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.ButtonDialog;

final class ShowUpgradePromptTask implements Runnable {
    ShowUpgradePromptTask() {
    }

    @Override
    public final void run() {
        if (Utility.getCurrentContext() == null) {
            return;
        }
        Utility.showDialog(new ButtonDialog(Utility.getCurrentContext(),
                R.layout.dialog_simple_layout)
                .setTitle(R.string.dialog_upgradelib_title)
                .setButtonWithText(R.id.DialogButton1,
                        R.string.startdownload,
                        new StartDownloadClickListener(this))
                .showDialog(null, false));
    }
}
