/*
 * Keyboard counterpart of the play list click: a centre or enter key press selects the list's
 * highlighted row in the play list, tags a live channel with the list view's style, and sends
 * event 1012 to the host with the play list.
 */
package com.jalronor.android.view.player;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.PlayItem;

final class PlayListKeyListener implements View.OnKeyListener {
	final PlayListView playListView;

	PlayListKeyListener(PlayListView playListView) {
		this.playListView = playListView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down of centre or enter is handled; key-up events and other keys return
		// false, so the list keeps its own handling for them.
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) 
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			ListView listView = (ListView) v;
			// The play count check keeps the modulo below from dividing by zero.
			if (playListView.host != null && playListView.playList != null && playListView.adapter != null && playListView.adapter.getPlayCount() != 0) {
				int pos = listView.getSelectedItemPosition();
				playListView.playList.setCurrentPos(pos % playListView.adapter.getPlayCount());
				PlayItem item = playListView.playList.getCurrentItem();
				if (item != null && item instanceof LiveChannel) 
					((LiveChannel)item).cid = playListView.style;
				playListView.host.onEvent(1012, playListView.playList);
			}
			// Returns true even when the guard fails, so a centre or enter press is consumed
			// whether or not an item was chosen.
			return true;
		} else {
			return false;
		}
	}

}
