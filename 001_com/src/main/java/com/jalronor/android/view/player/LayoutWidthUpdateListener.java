/*
 * Drives the option list's width from an integer ValueAnimator: on each frame it reads the
 * animated value, logs it, and writes it into the list's layout width.
 */
package com.jalronor.android.view.player;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.belnovio.android.util.Utility;
import com.jalronor.android.view.OptListView;

final class LayoutWidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	final PlayerMenu menu;
	final OptListView listView;
	
	LayoutWidthUpdateListener(PlayerMenu menu, OptListView listView) {
		this.menu = menu;
		this.listView = listView;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		// The cast needs an animator built with int values, as ValueAnimator.ofInt gives; float
		// values would throw ClassCastException.
		int curValue = (Integer) animation.getAnimatedValue(); 
		// This cast needs the list's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
		Utility.LogD("my", String.valueOf(curValue));
		// Equal widths skip setLayoutParams, which would request a new layout pass.
		if(layoutParams.width != curValue) {   
            layoutParams.width = curValue;
            listView.setLayoutParams(layoutParams);
        }
	}
}
