package com.jalronor.android.view.player;

import android.os.Message;

/**
 * Passes the captured Message to processMessage on whatever thread runs it.
 */
final class DelayedMessageRunnable implements Runnable {

	final OverlayPlayerController controller;
	final Message message;
	
	DelayedMessageRunnable(OverlayPlayerController controller, Message message) {
		this.controller = controller;
		this.message = message;
	}
	
	@Override
	public final void run() {
		controller.processMessage(message);
	}
}
