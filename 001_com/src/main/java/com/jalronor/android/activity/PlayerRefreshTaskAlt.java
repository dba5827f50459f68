package com.jalronor.android.activity;

import com.jalronor.android.view.player.VolumeManager;

/**
 * Each run only asks the shared VolumeManager to notify a volume change.
 */
final class PlayerRefreshTaskAlt implements Runnable {
    final PlayerActivity activity;

    PlayerRefreshTaskAlt(PlayerActivity activity_obj){
        this.activity = activity_obj;
    }

    @Override
    public final void run() {
        VolumeManager.getInstance().notifyVolumeChanged();
    }
}
