package com.jalronor.android.activity;

import java.util.TimerTask;

/**
 * TimerTask runs on the Timer's thread, not the UI thread. It ends the window for a second Back
 * press.
 */
final class PlayerTimerTask extends TimerTask {
    final PlayerActivity activity;
    
    PlayerTimerTask(PlayerActivity activity_obj){
        this.activity = activity_obj;
    }
    
    @Override
    public final void run() {
        PlayerActivity.resetExit(this.activity);
    }
}
