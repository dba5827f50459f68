/*
 * Handles a player error on the UI thread. It marks the media as opened, reports the failure,
 * tells the listener, clears the timeout state and finishes the QoS stats. It then either
 * broadcasts play event 804 through the observer manager, or reports that opening failed and sends
 * the manager message 503 with arg2 set to 3.
 */
package com.jalronor.android.view.player;

import android.os.Message;

import com.belnovio.android.player.PlayerStatus;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.LiveChannel;

final class PlayerErrorRunnable implements Runnable {
	final PlayerManager manager;
	final int errorCode;

	PlayerErrorRunnable(final PlayerManager nm, final int errorCode) {
		this.manager = nm;
		this.errorCode = errorCode;
	}

	@Override
	public final void run() {
		if (Utility.DEBUG) {
			ObserverManager.getInstance().notify("notify_playerlog", null, "PlayerManager onPlayerError");
		}
		PlayerManager.markMediaOpened(this.manager);
		PlayerManager.reportPlayFailure(this.manager);
		if (this.manager.listener != null) {
			// The tip is cleared with an empty string before the status is reported.
			this.manager.listener.onStatusTip(PlayerStatus.OpenHWFailed, "");
			this.manager.listener.onStatusChanged(PlayerStatus.OpenHWFailed);
		}
		if (this.manager.timeoutController != null) {
			this.manager.timeoutController.clearState();
		}
		if (this.manager.qosStats != null) {
			this.manager.qosStats.finish(1);
		}
		// Error code 0, or a non-live item with exactly one source or no valid source, takes the
		// broadcast path. Live channels, items with several sources and a valid one, and a null
		// current item with a non-zero code go to the manager's message.
		if (errorCode == 0 || (this.manager.currentItem != null && ((this.manager.currentItem.getSourceSize() == 1 || !this.manager.currentItem.hasValidSource()) && !(this.manager.currentItem instanceof LiveChannel)))) {
			final Message message = Message.obtain();
			message.arg1 = 804;
			ObserverManager.getInstance().notify("notify_playevent", null, message);
		} else {
			if (this.manager.listener != null) {
				this.manager.listener.onStatusChanged(PlayerStatus.OpenFailed);
			}
			final Message message = Message.obtain();
			message.arg1 = 503;
			message.arg2 = 3;
			this.manager.sendMessage(message);
		}
	}
}
