/*
 * Finishes the overlay view by calling its finish method when run.
 */
package com.jalronor.android.view;

final class ExerciseOverlayBindTask implements Runnable {
  final ExerciseOverlayView view;
  
  ExerciseOverlayBindTask( ExerciseOverlayView outer ) {
    this.view = outer;
  }
  @Override
  public final void run() {
    this.view.finish();
  }
}
