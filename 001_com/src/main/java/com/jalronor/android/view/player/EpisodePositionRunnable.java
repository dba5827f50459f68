/*
 * Holds a play item and a position taken at construction, so that run can later publish
 * notify_webvideoplayposition_changed with the item's episode as sender and that position as data.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.ObserverManager;
import com.jalronor.android.model.WebVideoPlayItem;

final class EpisodePositionRunnable implements Runnable {
	final WebVideoPlayItem playItem;
	final PlayerManager player;
	final int position;
	EpisodePositionRunnable(PlayerManager _player, WebVideoPlayItem _playItem, int _position) {
		player = _player;
		playItem = _playItem;
		position = _position;
	}

	public final void run() {
		ObserverManager.getInstance().notify(
				"notify_webvideoplayposition_changed", playItem.episode, position);
	}
}
