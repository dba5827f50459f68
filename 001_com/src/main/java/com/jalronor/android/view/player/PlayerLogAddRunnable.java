/*
 * When recording is on, appends one message to the log view's cache, dropping the oldest entry
 * once 200 are held, then refreshes the adapter so the list redraws.
 */
package com.jalronor.android.view.player;

final class PlayerLogAddRunnable implements Runnable {
    final PlayerLogView logView;
    final String message;

    PlayerLogAddRunnable(PlayerLogView playerLogView, String str) {
        logView = playerLogView;
        message = str;
    }

    public final void run() {
        if (logView.recording) {
            if (logView.cacheData.size() >= 200) {
                logView.cacheData.remove(0);
            }
            logView.cacheData.add(message);
            logView.playerLogAdapter.notifyDataSetChanged();
        }
    }
}
