/*
 * Hides the target view when its fade-out animation ends; the start and repeat callbacks do
 * nothing.
 */
package com.jalronor.android.view;

import android.view.View;
import android.view.animation.Animation;

final class ExerciseOverlayFadeOutListener implements Animation.AnimationListener {
  final ExerciseOverlayView view;
  
  final View target;
  
  ExerciseOverlayFadeOutListener( ExerciseOverlayView outer , View target ) {
    this.view = outer;
    this.target = target;
  }
  @Override
  public final void onAnimationStart( Animation animation ) {
  }
  @Override
  public final void onAnimationRepeat( Animation animation ) {
  }
  @Override
  public final void onAnimationEnd( Animation animation ) {
    // Detaches the finished animation from the view before setting it to GONE.
    target.clearAnimation();
    target.setVisibility( View.GONE );
  }
}
