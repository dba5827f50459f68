/*
 * UI-thread task that checkUpgrade posts for a newer version the user has not ignored; it opens
 * the upgrade dialog in optional mode, with postpone and ignore buttons.
 */
package com.jalronor.android;

final class UpgradeDialogTask implements Runnable {
    final int version;
    
    final String message;
    
    final String url;
    
    UpgradeDialogTask(int version, String message, String url) {
        this.version = version;
        this.message = message;
        this.url = url;
    }
    
    @Override
    public final void run() {
        UpgradeHandler.showUpgradeDialog(this.version, this.message, this.url, false);
    }
}
