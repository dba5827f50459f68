/*
 * Runs on the UI thread after a live channel's source list first arrives. It reports the current
 * item ready if the item now has a video path, or invalid if it does not.
 */
package com.jalronor.android.view.player;

import android.app.Activity;

import com.belnovio.android.util.Utility;
import com.jalronor.android.model.LiveChannel;

final class LiveChannelReadyRunnable implements Runnable {
	final LiveChannelSourcesCallback parent;
	final LiveChannel channel;

	LiveChannelReadyRunnable(final LiveChannelSourcesCallback p, final LiveChannel ch) {
		this.parent = p;
		this.channel = ch;
	}

	@Override
	public final void run() {
		// Skipped when another item became current meanwhile or the hosting activity is finishing;
		// a null or non-activity context lets it run.
		if (this.parent.manager.currentItem != null && (this.parent.manager.context == null || !(this.parent.manager.context instanceof Activity) || !((Activity)this.parent.manager.context).isFinishing()) && this.parent.manager.currentItem == this.channel) {
			if (!Utility.stringIsEmpty(this.parent.manager.currentItem.videoPath)) {
				this.parent.manager.onCurrentPlayItemReady();
			} else {
				PlayerManager.onCurrentPlayItemInvalid(this.parent.manager);
			}
		}
	}
}
