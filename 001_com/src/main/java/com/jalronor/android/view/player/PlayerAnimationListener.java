/*
 * Cleans up when the history view's animation ends: the view is detached from the controller and
 * dropped, and event 1020 is sent when a resume is pending and the player is not playing.
 */
package com.jalronor.android.view.player;

import android.view.animation.Animation;

final class PlayerAnimationListener implements Animation.AnimationListener {
	final PlayerController controller;

	PlayerAnimationListener(PlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The field is nulled after removal, so a later end callback finds it null and does
		// nothing.
		if (controller.historyView != null) {
			controller.historyView.clearAnimation();
			controller.removeView(controller.historyView);
			controller.historyView = null;
			if (controller.resumePending && controller.playerManager != null && !controller.playerManager.isPlaying())
				controller.onEvent(1020, null);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
