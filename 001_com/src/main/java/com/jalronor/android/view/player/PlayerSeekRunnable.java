/*
 * Runnable that seeks the player to the controller's seekPosition as it stands when the runnable
 * runs, not when it was created.
 */
package com.jalronor.android.view.player;

final class PlayerSeekRunnable implements Runnable {
	final PlayerController controller;

	PlayerSeekRunnable(PlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		if (controller.playerManager != null)
			controller.playerManager.seek(controller.seekPosition);
	}
}
