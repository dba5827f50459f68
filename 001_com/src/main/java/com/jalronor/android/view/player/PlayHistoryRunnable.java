/*
 * Records a history entry for the player's current item in VodPlayListHistory, keyed by the web
 * play list id, the play list id and an episode id, together with the item's position and
 * duration.
 */
package com.jalronor.android.view.player;

import com.jalronor.android.model.PlayList;
import com.jalronor.android.model.VodPlayListHistory;
import com.jalronor.android.model.WebVideoPlayItem;
import com.jalronor.android.model.WebVideoPlayList;

final class PlayHistoryRunnable implements Runnable {
	final PlayerManager player;
	final PlayList playList;
	final WebVideoPlayList webPlayList;
	PlayHistoryRunnable(PlayerManager _player, PlayList _playList, WebVideoPlayList _webPlayList) {
		player = _player;
		playList = _playList;
		webPlayList = _webPlayList;
	}

	public final void run() {
		// Web video items supply their episodeId; every other item type is stored with episode id
		// 0.
		if (player.currentItem instanceof WebVideoPlayItem) {
			WebVideoPlayItem item = (WebVideoPlayItem)player.currentItem;
			// Only playList is checked for null, so webPlayList must be non-null whenever playList
			// is.
			if (playList != null)
				VodPlayListHistory.insertHistory(webPlayList.getId(), playList.getId(), item.episodeId,
					player.currentItem.position, player.currentItem.duration);
		}
		else {
			// This branch is also reached when there is no current item, because instanceof is
			// false for null, so that case is checked here.
			if (playList != null && player.currentItem != null)
				VodPlayListHistory.insertHistory(webPlayList.getId(), playList.getId(), 0,
						player.currentItem.position, player.currentItem.duration);
		}
	}
}
