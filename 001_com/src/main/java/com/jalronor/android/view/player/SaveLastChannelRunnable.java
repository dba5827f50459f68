/*
 * Passes the given live channel to the live channel manager singleton, which saves it as the last
 * live channel.
 */
package com.jalronor.android.view.player;

import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.LiveChannelManager;

final class SaveLastChannelRunnable implements Runnable {
	final PlayerManager manager;
	final LiveChannel channel;

	SaveLastChannelRunnable(final PlayerManager nm, final LiveChannel channel) {
		this.manager = nm;
		this.channel = channel;
	}

	@Override
	public final void run() {
		LiveChannelManager.getInstance().saveLastLiveChannel(this.channel);
	}
}
