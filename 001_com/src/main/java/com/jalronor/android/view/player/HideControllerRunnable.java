/*
 * Runnable wrapper that calls hideControls on the captured controller, so the hide can be posted
 * or scheduled.
 */
package com.jalronor.android.view.player;

final class HideControllerRunnable implements Runnable {
	final OverlayPlayerController controller;
	
	HideControllerRunnable(OverlayPlayerController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void run() {
		controller.hideControls();
	}
}
