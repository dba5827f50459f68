/*
 * Shows a one-button network warning dialog on the current context; PlayerLauncher posts it when a
 * URL item fails checkNetwork but passes checkRealNetwork.
 */
package com.jalronor.android;

import android.view.View;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.ButtonDialog;

final class NetworkWarningTask implements Runnable {
    final PlayerLauncher owner;

    NetworkWarningTask(PlayerLauncher owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The dialog is skipped silently when there is no current context.
        if (Utility.getCurrentContext() != null) {
            Utility.showDialog(new ButtonDialog(Utility.getCurrentContext(), R.layout.dialog_simple_layout)
                .setTitle(R.string.dialog_network_title)
                .setContent(R.string.toast_allow3g)
                .setButtonWithText(R.id.DialogButton1, R.string.ok, null)
                .show((View.OnClickListener) null));
        }
    }
}
