package com.jalronor.android.view.player;

import android.animation.Animator;

import com.jalronor.android.view.SimpleCallback;

/**
 * Clears the menu's panels and runs the given callback whether the animation ends or is
 * cancelled, so panels are cleared either way.
 */
final class ViewAnimatorEndListener implements Animator.AnimatorListener {
	final PlayerMenu menu;
	final SimpleCallback callback;

	ViewAnimatorEndListener(PlayerMenu menu, SimpleCallback callback) {
		this.menu = menu;
		this.callback = callback;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
		this.menu.clearPanels(this.callback);
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		this.menu.clearPanels(this.callback);
	}
}
