/*
 * Runs on the UI thread to tell the manager's listener, if there is one, that a later live source
 * list has completed; LiveChannelSourcesCallback posts it.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.player.PlayerStatus;

final class NotifyLiveSourceCompletedRunnable implements Runnable {
	final LiveChannelSourcesCallback parent;

	NotifyLiveSourceCompletedRunnable(final LiveChannelSourcesCallback p) {
		this.parent = p;
	}

	@Override
	public final void run() {
		if (this.parent.manager.listener != null) {
			this.parent.manager.listener.onStatusChanged(PlayerStatus.SourceCompleted);
		}
	}
}
