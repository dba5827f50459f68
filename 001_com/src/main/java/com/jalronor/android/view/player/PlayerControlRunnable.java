/*
 * Runnable that turns on the controller's panel menu when run, and does nothing if the panel view
 * is absent.
 */
package com.jalronor.android.view.player;

final class PlayerControlRunnable implements Runnable {
	final PlayerController controller;

	PlayerControlRunnable(PlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		if (controller.panelView != null)
			controller.panelView.setMenuShowing(true);
	}
}
