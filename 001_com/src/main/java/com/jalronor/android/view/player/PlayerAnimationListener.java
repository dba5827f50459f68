package com.jalronor.android.view.player;

import android.view.animation.Animation;

final class PlayerAnimationListener implements Animation.AnimationListener {
	final PlayerController controller;

	PlayerAnimationListener(PlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Nothing happens if the overlay is already gone.
		if (controller.overlayView != null) {
			controller.overlayView.clearAnimation();
			controller.removeView(controller.overlayView);
			PlayerController.access$1700(controller);
			// Resumes only when a resume was requested and the player is actually paused.
			if (controller.pendingResume && controller.player != null && controller.player.isPaused())
				controller.player.resume();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
