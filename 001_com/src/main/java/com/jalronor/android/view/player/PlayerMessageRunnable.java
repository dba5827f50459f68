/*
 * Runnable that passes one captured message to the controller's processMessage when run, so
 * handling can be deferred by posting it.
 */
package com.jalronor.android.view.player;

import android.os.Message;

final class PlayerMessageRunnable implements Runnable {
	final PlayerController controller;
	final Message message;

	PlayerMessageRunnable(PlayerController controller, Message message) {
		this.controller = controller;
		this.message = message;
	}

	@Override
	public void run() {
		controller.processMessage(message);
	}
}
