/*
 * Runs once a play item is loaded: it starts the item through onCurrentPlayItemReady when the item
 * has a video path, and marks it invalid otherwise.
 */
package com.jalronor.android.view.player;

import android.app.Activity;

import com.belnovio.android.util.Utility;
import com.jalronor.android.model.WebVideoPlayItem;

final class PlayItemReadyRunnable implements Runnable {
	final WebVideoPlayItem playItem;
	final PlayerManager player;
	PlayItemReadyRunnable(PlayerManager _player, WebVideoPlayItem _playItem) {
		player = _player;
		playItem = _playItem;
	}

	public final void run() {
		// Skipped when there is no current item, when the context is a finishing Activity, or when
		// another item became current in the meantime.
		if (player.currentItem != null) {
			if (player.context == null
					|| !(player.context instanceof Activity)
					|| !((Activity) (player.context)).isFinishing()) {
				if (player.currentItem == playItem) {
					if (!Utility.stringIsEmpty(player.currentItem.videoPath)) {
						player.onCurrentPlayItemReady();
					} else
					{
						PlayerManager.onCurrentPlayItemInvalid(player);
					}
				}
			}
		}
	}
}
