package com.jalronor.android.view.player;

import android.animation.Animator;

import com.jalronor.android.view.SimpleCallback;

/**
 * Clears the menu's panels for the given view whether the animation ends or is cancelled, so
 * panels are cleared either way.
 */
final class ViewAnimatorEndListener implements Animator.AnimatorListener {
	final PlayerMenu controller;
	final SimpleCallback view;

	ViewAnimatorEndListener(PlayerMenu controller, SimpleCallback view2) {
		this.controller = controller;
		this.view = view2;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
		this.controller.clearPanels(this.view);
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		this.controller.clearPanels(this.view);
	}
}
