/*
 * Runnable that sends the controller event 1005 with the argument true when run.
 */
package com.jalronor.android.view.player;

final class PlayerShowOffRunnable implements Runnable {
	final PlayerController controller;

	PlayerShowOffRunnable(PlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.onEvent(1005, Boolean.valueOf(true));
	}
}
