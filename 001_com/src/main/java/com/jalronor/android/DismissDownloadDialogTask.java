/*
 * A UI-thread task that closes the shared download dialog, if one is open, and clears the static
 * reference.
 */
package com.jalronor.android;

final class DismissDownloadDialogTask implements Runnable {
    DismissDownloadDialogTask() {
    }

    @Override
    public final void run() {
        if (NativeLibManager.downloadDialog != null) {
            NativeLibManager.downloadDialog.dismiss();
            NativeLibManager.downloadDialog = null;
        }
    }
}
