/*
 * Runs on the UI thread after a live channel's first source list arrives and starts playback with
 * the reset type and payload held by the callback that posted it.
 */
package com.jalronor.android.view.player;

import android.app.Activity;

import com.jalronor.android.model.LiveChannel;

final class PlayChannelRunnable implements Runnable {
	final LiveChannelSourceLoadedCallback parent;
	final LiveChannel channel;

	PlayChannelRunnable(final LiveChannelSourceLoadedCallback p, final LiveChannel ch) {
		this.parent = p;
		this.channel = ch;
	}

	@Override
	public final void run() {
		// Acts only while that channel is still current and the activity is not finishing.
		if (this.parent.manager.currentItem != null && (this.parent.manager.context == null || !(this.parent.manager.context instanceof Activity) || !((Activity)this.parent.manager.context).isFinishing()) && this.parent.manager.currentItem == this.channel) {
			this.parent.manager.playWithSource(this.parent.resetType, this.parent.payload);
		}
	}
}
