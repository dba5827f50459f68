package com.jalronor.android.view.player;

import android.view.MotionEvent;
import android.view.View;

final class PlayerDownloadViewTouchListener implements View.OnTouchListener {
    final PlayerDownloadView downloadView;

    PlayerDownloadViewTouchListener(PlayerDownloadView playerDownloadView) {
        downloadView = playerDownloadView;
    }

    /**
     * Every touch hides the overlay. Returning true consumes the event, so the view's own touch
     * handling does not run.
     */
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        PlayerDownloadView.hideDownloadHelp(downloadView);
        return true;
    }
}
