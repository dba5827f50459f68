/*
 * Refreshes the current live channel from the live channel manager. When the manager returns a
 * different instance that has sources, those sources are copied in and the source URL is set again
 * from the current video path. The play list is then rebuilt for the channel. Any exception is
 * swallowed.
 */
package com.jalronor.android.view.player;

import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.LiveChannelManager;

final class RefreshLiveChannelRunnable implements Runnable {
	final PlayerManager manager;

	RefreshLiveChannelRunnable(final PlayerManager nm) {
		this.manager = nm;
	}

	@Override
	public final void run() {
		try {
			if (this.manager.currentItem != null && this.manager.currentItem instanceof LiveChannel) {
				final LiveChannel currentChannel = (LiveChannel)this.manager.currentItem;
				final LiveChannel fetchedChannel = LiveChannelManager.getInstance().getLiveChannel(currentChannel.channelId);
				if (fetchedChannel != null && fetchedChannel.getSourceSize() > 0 && fetchedChannel != currentChannel) {
					currentChannel.setSources(fetchedChannel.getSources());
					currentChannel.setSourceUrl(currentChannel.videoPath);
				}
				this.manager.playList = LiveChannelManager.getInstance().getPlayList(currentChannel);
			}
		} catch (Exception ex) {}
	}
}
