package com.jalronor.android.activity;

import java.util.TimerTask;

/**
 * TimerTask runs on the Timer's thread, not the UI thread. It ends the window for a second Back
 * press.
 */
final class PlayerTimerTask extends TimerTask {
    final PlayerActivity activity;
    
    PlayerTimerTask(PlayerActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        PlayerActivity.resetExit(this.activity);
    }
}
