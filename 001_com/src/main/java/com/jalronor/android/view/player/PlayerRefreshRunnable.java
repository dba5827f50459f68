package com.jalronor.android.view.player;

final class PlayerRefreshRunnable implements Runnable {
	final PlayerController controller;

	PlayerRefreshRunnable(PlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		// Runs controller.hideControls() at the point this runnable is executed.
		controller.hideControls();
	}
}
