package com.jalronor.android.view.player;

import android.view.animation.Animation;

import com.jalronor.android.view.SimpleCallback;

/**
 * Clears the given view's panels once the animation ends. This listener type has no cancel
 * callback to handle.
 */
final class ViewAnimationEndListener implements Animation.AnimationListener {

	final PlayerMenu controller;
	final SimpleCallback view;
	
	ViewAnimationEndListener(PlayerMenu controller, SimpleCallback view) {
		this.controller = controller;
		this.view = view;
	}
	@Override
	public final void onAnimationStart(Animation animation) {}
	@Override
	public final void onAnimationRepeat(Animation animation) {}
	@Override
	public final void onAnimationEnd(Animation animation) {
		controller.clearPanels(view);
	}
};
