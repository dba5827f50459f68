package com.jalronor.android.view.player;

import android.view.animation.Animation;

import com.jalronor.android.view.SimpleCallback;

/**
 * Clears the menu's panels and runs the given callback once the animation ends. This listener
 * type has no cancel callback to handle.
 */
final class ViewAnimationEndListener implements Animation.AnimationListener {

	final PlayerMenu menu;
	final SimpleCallback callback;
	
	ViewAnimationEndListener(PlayerMenu menu, SimpleCallback callback) {
		this.menu = menu;
		this.callback = callback;
	}
	@Override
	public final void onAnimationStart(Animation animation) {}
	@Override
	public final void onAnimationRepeat(Animation animation) {}
	@Override
	public final void onAnimationEnd(Animation animation) {
		menu.clearPanels(callback);
	}
};
