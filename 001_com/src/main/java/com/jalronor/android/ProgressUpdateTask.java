/*
 * UI-thread update for one progress callback: sets the bar and shows speed to one decimal, so
 * 12.345 becomes "12.3 KB/s".
 */
package com.jalronor.android;

final class ProgressUpdateTask implements Runnable {
    final DownloadProgressListener owner;
    
    final int progress;
    
    final float speed;
    
    ProgressUpdateTask(DownloadProgressListener listener, int progress, float speed) {
        this.owner = listener;
        this.progress = progress;
        this.speed = speed;
    }
    
    @Override
    public final void run() {
        // Checked again because the dialog may have closed after the task was posted.
        if(UpgradeHandler.downloadDialog != null) {
            owner.progressBar.setProgress(this.progress);
            owner.progressText.setText(String.format("%.1f KB/s", this.speed));
        }
    }
}
