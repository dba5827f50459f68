package com.jalronor.android.activity;

import com.jalronor.android.view.player.VolumeManager;

/**
 * Each run has the shared VolumeManager instance notify a volume change.
 */
final class PlayerRefreshTask implements Runnable {
	final PlayerActivity activity;
	
	PlayerRefreshTask(PlayerActivity activity){
		this.activity = activity;
	}
	
	@Override
    public final void run() {
		VolumeManager.getInstance().notifyVolumeChanged();
	}
}
