/*
 * Refreshes an item view's EPG line for a given channel: shows the first returned item's title
 * from EpgManager, or clears and hides the text when none come back.
 */
package com.jalronor.android.view.player;

import android.view.View;

import com.jalronor.android.model.EpgItem;
import com.jalronor.android.model.EpgManager;

import java.util.ArrayList;

final class UpdateEpgTextRunnable implements Runnable {

	final LiveChannelItemView itemView;
	final Object channelId;
	
	UpdateEpgTextRunnable(LiveChannelItemView itemView, Object channelId) {
		this.itemView = itemView;
		this.channelId = channelId;
	}
	
	@Override
	public final void run() {
		if(itemView.channel == null || itemView.epgText == null) return;
		
		// The id captured at creation must still match the view's channel; otherwise the view has
		// moved on and stale text is not written.
		if(!channelId.equals(itemView.channel.channelId)) return;
		
		ArrayList<EpgItem> items = EpgManager.getInstance().getEpgItems(itemView.channel.channelId, true);
		if(items != null && items.size() > 0) {
			itemView.epgText.setText(items.get(0).title);
			itemView.epgText.setVisibility(View.VISIBLE);
		}else {
			itemView.epgText.setText("");
			itemView.epgText.setVisibility(View.GONE);
		}
	}
};
