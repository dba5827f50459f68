/*
 * When the option list's view Animation ends, pops that list's panel from the menu, so the panel
 * is removed only after the animation has finished; start and repeat do nothing.
 */
package com.jalronor.android.view.player;

import android.view.animation.Animation;

import com.jalronor.android.view.OptListView;

final class OptListAnimationEndListener implements Animation.AnimationListener {

	final PlayerMenu menu;
	final OptListView listView;
	
	OptListAnimationEndListener(PlayerMenu menu, OptListView listView) {
		this.menu = menu;
		this.listView = listView;
	}
	
	@Override
	public final void onAnimationStart(Animation animation) {}
	@Override
	public final void onAnimationRepeat(Animation animation) {}
	@Override
	public final void onAnimationEnd(Animation animation) {
		menu.popPanel(listView);
	}
};
