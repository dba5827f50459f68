/*
 * Closes the progress dialog on the UI thread once a download completes, and clears the shared
 * field so later callbacks skip UI work.
 */
package com.jalronor.android;

final class DismissDownloadDialogTask2 implements Runnable {
    final DownloadProgressListener owner;
    
    DismissDownloadDialogTask2(DownloadProgressListener listener) {
        this.owner = listener;
    }
    
    @Override
    public final void run() {
        if(UpgradeHandler.downloadDialog != null) {
            UpgradeHandler.downloadDialog.dismiss();
            UpgradeHandler.downloadDialog = null;
        }
    }
}
