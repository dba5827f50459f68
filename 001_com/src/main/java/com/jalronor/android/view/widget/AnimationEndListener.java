/*
 * Animator listener for a CustomGridView that acts only when the animation ends: it marks the
 * selector ready and, unless selectorMoving is set, posts pendingScrollRunnable to the grid view.
 */
package com.jalronor.android.view.widget;

import com.nineoldandroids.animation.Animator;

final class AnimationEndListener implements Animator.AnimatorListener {
	// the 1st field
    final CustomGridView grid;

    AnimationEndListener(CustomGridView view) {
        this.grid = view;
    }

    public final void onAnimationCancel(Animator animator) {    }

    public final void onAnimationEnd(Animator animator) {
        this.grid.selectorReady = true;
        // A delay of 0 queues the runnable for a later pass of the message loop instead of running
        // it inside this callback.
        if(!this.grid.selectorMoving)
            this.grid.gridView.postDelayed(this.grid.pendingScrollRunnable, 0L);
    }

    public final void onAnimationRepeat(Animator animator) {   }

    public final void onAnimationStart(Animator animator) {    }
}
