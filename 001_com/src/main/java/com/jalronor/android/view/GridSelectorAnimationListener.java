/*
 * Listener for the selector's translate animation used on platforms below API 14. At its end it
 * sets the owner's needsRedraw flag and, unless animationRunning is set, posts
 * moveSelectorRunnable with no delay.
 */
package com.jalronor.android.view;

import android.view.animation.Animation;

/**
 * Triggers selector position updates at the end of a translation animation.
 */
final class GridSelectorAnimationListener implements Animation.AnimationListener {
    final VideoListGridView owner;

    GridSelectorAnimationListener(VideoListGridView view) {
        this.owner = view;
    }

    public final void onAnimationEnd(Animation animation) {
        VideoListGridView.markNeedsRedraw(owner);
        if (!owner.animationRunning) {
            owner.gridView.postDelayed(owner.moveSelectorRunnable, 0L);
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
