/*
 * Runnable that sends the controller event 1004 with the argument true when run.
 */
package com.jalronor.android.view.player;

final class PlayerShowOnRunnable implements Runnable {
	final PlayerController controller;

	PlayerShowOnRunnable(PlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.onEvent(1004, Boolean.valueOf(true));
	}
}
