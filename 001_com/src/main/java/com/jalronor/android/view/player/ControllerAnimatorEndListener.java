/*
 * When the Animator ends normally, tells the menu's controller to position its center info,
 * passing true; start, repeat and cancel do nothing.
 */
package com.jalronor.android.view.player;

import android.animation.Animator;

final class ControllerAnimatorEndListener implements Animator.AnimatorListener {
	final PlayerMenu menu;
	ControllerAnimatorEndListener(PlayerMenu menu) {
		this.menu = menu;
	}
	@Override
	public final void onAnimationStart(Animator animation) {}
	@Override
	public final void onAnimationRepeat(Animator animation) {}
	@Override
	public final void onAnimationCancel(Animator animation) {}
	@Override
	public final void onAnimationEnd(Animator animation) {
		// Skipped when the menu holds no controller.
		if(menu.controller != null)
			menu.controller.positionCenterInfo(true);
	}
}
