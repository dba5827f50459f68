/*
 * Receives the loaded source list for a live channel and applies it only while the manager's
 * current item is that channel under the same source key, so replies to older requests are
 * dropped. It updates the sources, the timeout threshold and the attempt limit. On the first
 * delivery it posts PlayChannelRunnable to start playback with the stored reset type and payload.
 * Later non-empty deliveries post a source-completed notice instead.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.Utility;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.LiveChannelSourceCallback;
import com.jalronor.android.model.PlayItem.PlayItemResetType;

import java.util.ArrayList;

final class LiveChannelSourceLoadedCallback extends
		LiveChannelSourceCallback {
	final PlayerManager manager;
	final PlayItemResetType resetType;
	final Object payload;

	LiveChannelSourceLoadedCallback(final PlayerManager nm, final String channelId, final long _key, final PlayItemResetType t, final Object p) {
		super(channelId, _key);
		this.manager = nm;
		this.resetType = t;
		this.payload = p;
	}

	@Override
	public final void onCompleted(final ArrayList sources) {
		if (this.manager.currentItem != null && this.manager.currentItem instanceof LiveChannel && ((LiveChannel)this.manager.currentItem).channelId.equals(this.channelId) && ((LiveChannel)this.manager.currentItem).sourceKey == this.key) {
			final LiveChannel liveChannel = (LiveChannel)this.manager.currentItem;
			if (sources != null && sources.size() > 0) {
				// The flags passed to setSources depend on whether this is an early delivery and
				// whether the QoS stats index is 1.
				if (this.times <= 1 && this.manager.qosStats != null && this.manager.qosStats.getIndex() == 1) {
					liveChannel.setSources(sources, true, false);
				}
				else {
					liveChannel.setSources(sources, false, true);
				}
				if (this.manager.timeoutController != null) {
					this.manager.timeoutController.setThreshold(liveChannel.getSourceSize());
				}
				// Allows two attempts per source; for example, 3 sources give a limit of 6.
				this.manager.maxSourceAttempts = liveChannel.getSourceSize() * 2;
			}
			// On the first delivery playback is started even when the list is empty; later empty
			// lists are ignored.
			if (this.times == 1) {
				Utility.runInUIThread(new PlayChannelRunnable(this, liveChannel));
			}
			else if (sources != null && sources.size() > 0) {
				Utility.runInUIThread(new NotifySourceCompletedRunnable(this));
			}
		}
	}

}
