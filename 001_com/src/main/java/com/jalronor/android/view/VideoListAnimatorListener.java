/*
 * When a grid animation ends, marks the grid for redraw and, if animationRunning is false, posts
 * moveSelectorRunnable.
 */
package com.jalronor.android.view;

import android.animation.Animator;

final class VideoListAnimatorListener implements Animator.AnimatorListener {
  final VideoListGridView grid;
  
  VideoListAnimatorListener( VideoListGridView outer ) {
    this.grid = outer;
  }
  @Override
  public final void onAnimationStart( Animator animation ) {}
  @Override
  public final void onAnimationRepeat( Animator animation ) {}
  @Override
  public final void onAnimationCancel( Animator animation ) {}
  @Override
  public final void onAnimationEnd( Animator animation ) {
    VideoListGridView.markNeedsRedraw( grid );
    if ( !grid.animationRunning ) {
      // A zero delay still defers the move to a later message-loop pass instead of running it
      // inside this callback.
      grid.gridView.postDelayed( grid.moveSelectorRunnable, 0L );
    }
  }
}
