/*
 * Runs on the UI thread to tell the manager's listener, if there is one, that a later source list
 * has completed; LiveChannelSourceLoadedCallback posts it.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.player.PlayerStatus;

final class NotifySourceCompletedRunnable implements Runnable {
	final LiveChannelSourceLoadedCallback parent;

	NotifySourceCompletedRunnable(final LiveChannelSourceLoadedCallback p) {
		this.parent = p;
	}

	@Override
	public final void run() {
		if (this.parent.manager.listener != null) {
			this.parent.manager.listener.onStatusChanged(PlayerStatus.SourceCompleted);
		}
	}
}
