package com.belnovio.android.player;

import android.view.SurfaceHolder;

/**
 * Retries SystemPlayer.surfaceCreated while an earlier MediaPlayer is still being released,
 * counting the tries in the shared retryCount.
 */
final class SurfaceCreateTask implements Runnable {
	final SystemPlayer player;
	final SurfaceHolder holder;

	SurfaceCreateTask(SystemPlayer player, SurfaceHolder holder) {
		this.player = player;
		this.holder = holder;
	}

	@Override
	public final void run() {
		SystemPlayer.retryCount++;
		player.surfaceCreated(holder);
	}
}
