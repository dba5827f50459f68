/*
 * Applies a loaded source list to the current live channel only when its channel id and source key
 * still match this request, so replies to an earlier request are dropped. The first delivery posts
 * LiveChannelReadyRunnable. Later non-empty deliveries post a source-completed notice to the
 * listener.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.Utility;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.LiveChannelSourceCallback;

import java.util.ArrayList;

final class LiveChannelSourcesCallback extends
		LiveChannelSourceCallback {
	final PlayerManager manager;

	LiveChannelSourcesCallback(final PlayerManager nm, final String _id, final long _key) {
		super(_id, _key);
		this.manager = nm;
	}

	@Override
	public final void onCompleted(final ArrayList sources) {
		if (this.manager.currentItem != null && this.manager.currentItem instanceof LiveChannel && ((LiveChannel)this.manager.currentItem).channelId.equals(this.channelId) && ((LiveChannel)this.manager.currentItem).sourceKey == this.key) {
			final LiveChannel liveChannel = (LiveChannel)this.manager.currentItem;
			// The list is applied before it is checked, so a null or empty list is also passed to
			// setSources.
			liveChannel.setSources(sources);
			if (this.manager.timeoutController != null) {
				this.manager.timeoutController.setThreshold(liveChannel.getSourceSize());
			}
			// Two attempts per source; for example, 4 sources allow 8.
			this.manager.maxSourceAttempts = liveChannel.getSourceSize() * 2;
			if (this.times == 1) {
				Utility.runInUIThread(new LiveChannelReadyRunnable(this, liveChannel));
			} else if (sources != null && sources.size() > 0) {
				Utility.runInUIThread(new NotifyLiveSourceCompletedRunnable(this));
			}
		}
	}

}
