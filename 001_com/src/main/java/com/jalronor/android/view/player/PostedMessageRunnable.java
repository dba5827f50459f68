package com.jalronor.android.view.player;

import android.os.Message;

/**
 * Behaves the same as DelayedMessageRunnable: it passes the captured Message to processMessage.
 */
final class PostedMessageRunnable implements Runnable {
	final OverlayPlayerController controller;
	final Message message;
	
	PostedMessageRunnable(OverlayPlayerController controller, Message message) {
		this.controller = controller;
		this.message = message;
	}
	
	@Override
	public final void run() {
		controller.processMessage(message);
	}
}
