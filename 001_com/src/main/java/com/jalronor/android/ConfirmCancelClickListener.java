/*
 * Carries out a confirmed cancel: it closes and clears the shared progress dialog, then interrupts
 * the download thread held by the owning CancelDownloadClickListener2.
 */
package com.jalronor.android;

import android.view.View;

final class ConfirmCancelClickListener implements View.OnClickListener {
    final CancelDownloadClickListener2 owner;
    
    ConfirmCancelClickListener(CancelDownloadClickListener2 listener) {
        this.owner = listener;
    }
    
    @Override
    public final void onClick(View view) {
        if(UpgradeHandler.downloadDialog != null) {
            UpgradeHandler.downloadDialog.dismiss();
            UpgradeHandler.downloadDialog = null;
        }
        // An interrupt only sets the thread's flag or wakes a blocking wait; the download must
        // notice it to stop.
        this.owner.downloadThread.interrupt();
    }
}
