/*
 * Runnable that passes its captured message to the controller's processMessage when run; it
 * behaves the same as PlayerMessageRunnable.
 */
package com.jalronor.android.view.player;

import android.os.Message;

final class PlayerMessageTask implements Runnable {
	final PlayerController controller;
	final Message message;

	PlayerMessageTask(PlayerController controller, Message message) {
		this.controller = controller;
		this.message = message;
	}

	@Override
	public void run() {
		controller.processMessage(message);
	}
}
