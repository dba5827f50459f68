package com.belnovio.android.player;

/**
 * Closes a NativePlayer's media and opens its url again at the position it had reached.
 */
final class ReconnectTask implements Runnable {
	final NativePlayer player;

	ReconnectTask(NativePlayer player) {
		this.player = player;
	}

	@Override
	public final void run() {
		int position = player.GetPos();
		player.closeMedia();
		player.openMedia(player.context, player.url, player.referer, position, player.userAgent, player.httpHeaders);
	}
}
