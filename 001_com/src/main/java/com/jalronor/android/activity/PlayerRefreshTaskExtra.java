package com.jalronor.android.activity;

import com.jalronor.android.view.player.VolumeManager;

/**
 * Each run only asks the shared VolumeManager to notify a volume change.
 */
final class PlayerRefreshTaskExtra implements Runnable {
    final PlayerActivity activity;

    PlayerRefreshTaskExtra(PlayerActivity activity){
        this.activity = activity;
    }

    @Override
    public final void run() {
        VolumeManager.getInstance().notifyVolumeChanged();
    }
}
