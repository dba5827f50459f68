/*
 * Records playback of a play list item. It counts a statistic, inserts the web play list, and
 * writes a VodPlayListHistory row with the item's position and duration. It then broadcasts a
 * history update built from the web play list, the play list and the current episode.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.ObserverManager;
import com.jalronor.android.StatHelper;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.model.PlayList;
import com.jalronor.android.model.VodPlayListHistory;
import com.jalronor.android.model.WebVideoPlayItem;
import com.jalronor.android.model.WebVideoPlayList;

final class SavePlayListHistoryRunnable implements Runnable {
	final PlayerManager manager;
	final PlayList playList;
	final WebVideoPlayList webPlayList;
	final PlayItem playItem;

	SavePlayListHistoryRunnable(final PlayerManager nm, final PlayList _pp, final WebVideoPlayList _wp, final PlayItem pi) {
		this.manager = nm;
		this.playList = _pp;
		this.webPlayList = _wp;
		this.playItem = pi;
	}

	@Override
	public final void run() {
		// The counter is recorded only when both lists are present.
		if (this.playList != null && this.webPlayList != null) {
			StatHelper.recordCounts("PlayVodPlayListItem", new String[] { "itemId", "playListId" }, new String[] { String.valueOf(this.playList.getId()), String.valueOf(this.webPlayList.getId()) });
		}
		if (this.webPlayList != null) {
			WebVideoPlayList.insert(this.webPlayList);
		}
		if (playItem instanceof WebVideoPlayItem) {
			final WebVideoPlayItem wpi = (WebVideoPlayItem)playItem;
			if (playList != null) {
				// Web video items store their episode id; other items store 0.
				VodPlayListHistory.insertHistory(webPlayList.getId(), playList.getId(), wpi.episodeId, wpi.position, wpi.duration);
			}
		} else {
			if (playList != null) {
				VodPlayListHistory.insertHistory(webPlayList.getId(), playList.getId(), 0, playItem.position, playItem.duration);
			}
		}
		// webPlayList must be non-null from here on, because its id is read without a check.
		final VodPlayListHistory history = new VodPlayListHistory();
		history.id = webPlayList.getId();
		if (playList != null) {
			history.itemId = playList.getId();
		}
		// The episode id comes from the manager's current item at run time, not from the item
		// passed in.
		if (manager.currentItem instanceof WebVideoPlayItem) {
			history.episodeId = ((WebVideoPlayItem)manager.currentItem).getEpisodeId();
		} else {
			history.episodeId = 0;
		}
		ObserverManager.getInstance().notify("notify_fliptopic_playhistory_update", null, history);
	}
}
