/*
 * Handles a click on a play list row: the row position is mapped onto the play list, a live
 * channel is tagged with the list view's style, and event 1012 is sent to the host with the whole
 * play list.
 */
package com.jalronor.android.view.player;

import android.view.View;
import android.widget.AdapterView;

import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.PlayItem;

final class PlayListItemClickListener implements AdapterView.OnItemClickListener {
	final PlayListView playListView;

	PlayListItemClickListener(PlayListView playListView) {
		this.playListView = playListView;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The getPlayCount check rules out division by zero below.
		if (playListView.host != null && playListView.playList != null && playListView.adapter != null && playListView.adapter.getPlayCount() != 0) {
			// The modulo wraps positions past the play count back into range; for example,
			// position 7 with 5 items selects item 2.
			playListView.playList.setCurrentPos(position % playListView.adapter.getPlayCount());
			PlayItem item = playListView.playList.getCurrentItem();
			// A live channel takes the list view's style as its cid before the host sees it.
			if (item != null && item instanceof LiveChannel) 
				((LiveChannel)item).cid = playListView.style;
			playListView.host.onEvent(1012, playListView.playList);
		}
	}
}
