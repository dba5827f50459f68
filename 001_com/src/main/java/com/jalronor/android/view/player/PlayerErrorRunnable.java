package com.jalronor.android.view.player;

import android.os.Message;

import com.belnovio.android.player.PlayerStatus;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.LiveChannel;

/**
 * Handles a player error on the UI thread: stops timeouts, resets state, records a QoS event, then
 * posts one of two messages.
 */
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
		PlayerManager.stopPlayerTimeout(this.manager);
		PlayerManager.resetPlayerState(this.manager);
		if (this.manager.listener != null) {
			// Both notifyStatus overloads are called, the first with an empty string.
			this.manager.listener.notifyStatus(PlayerStatus.OpenHWFailed, "");
			this.manager.listener.notifyStatus(PlayerStatus.OpenHWFailed);
		}
		if (this.manager.timeoutController != null) {
			this.manager.timeoutController.cancel();
		}
		if (this.manager.qosStats != null) {
			this.manager.qosStats.recordEvent(1);
		}
		// Error code 0, or a non-live item with one source or no valid source, goes to observers;
		// otherwise the listener gets OpenFailed and the manager handles the message. Live
		// channels take the second path unless the code is 0.
		if (errorCode == 0 || (this.manager.currentItem != null && ((this.manager.currentItem.getSourceSize() == 1 || !this.manager.currentItem.hasValidSource()) && !(this.manager.currentItem instanceof LiveChannel)))) {
			final Message message = Message.obtain();
			message.arg1 = 804;
			ObserverManager.getInstance().notify("notify_playevent", null, message);
		} else {
			if (this.manager.listener != null) {
				this.manager.listener.notifyStatus(PlayerStatus.OpenFailed);
			}
			final Message message = Message.obtain();
			message.arg1 = 503;
			message.arg2 = 3;
			this.manager.sendMessage(message);
		}
	}
}
