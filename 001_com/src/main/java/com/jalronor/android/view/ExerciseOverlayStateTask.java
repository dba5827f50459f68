/*
 * Calls ExerciseOverlayView.startPlaying only if the view's state is 1 when this runs; otherwise
 * it does nothing.
 */
package com.jalronor.android.view;

final class ExerciseOverlayStateTask implements Runnable {
  final ExerciseOverlayView view;
  
  ExerciseOverlayStateTask( ExerciseOverlayView outer ) {
    this.view = outer;
  }
  @Override
  public final void run() {
    if ( this.view.state == 1 ) {
      ExerciseOverlayView.startPlaying( this.view );
    }
  }
}
