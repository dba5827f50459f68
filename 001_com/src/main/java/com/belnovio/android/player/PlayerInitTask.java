package com.belnovio.android.player;

/**
 * Sets up a SystemPlayer's new MediaPlayer in the background.
 */
final class PlayerInitTask implements Runnable {
	final SystemPlayer player;

	PlayerInitTask(SystemPlayer player) {
		this.player = player;
	}

	@Override
	public final void run() {
		player.loadUri(player.surfaceHolder, player.httpHeaders);
	}
}
