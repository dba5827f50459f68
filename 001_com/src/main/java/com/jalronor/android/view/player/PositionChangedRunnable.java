/*
 * Publishes notify_webvideoplayposition_changed with the position as sender and the duration as
 * data, unlike EpisodePositionRunnable, which sends the episode as sender.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.ObserverManager;

final class PositionChangedRunnable implements Runnable {
	final int position;
	final int duration;
	final PlayerManager player;
	PositionChangedRunnable(PlayerManager _player, int _position, int _duration) {
		player = _player;
		position = _position;
		duration = _duration;
	}

	public final void run() {
		ObserverManager.getInstance().notify(
				"notify_webvideoplayposition_changed", position, duration);
	}
}
