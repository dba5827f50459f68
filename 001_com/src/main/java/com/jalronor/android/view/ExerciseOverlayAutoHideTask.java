/*
 * Runs only while state is 3 and an item is loaded, swapping the result panels and restarting the
 * hideResultTask timer.
 */
package com.jalronor.android.view;

final class ExerciseOverlayAutoHideTask implements Runnable {
  final ExerciseOverlayView view;
  
  ExerciseOverlayAutoHideTask( ExerciseOverlayView outer ) {
    this.view = outer;
  }
  @Override
  public final void run() {
    if ( this.view.state == 3 && this.view.playItem != null ) {
      ExerciseOverlayView.swapResultPanels( this.view );
      // Removing the pending hide first keeps just one scheduled, 10 s from now.
      this.view.removeCallbacks( this.view.hideResultTask );
      this.view.postDelayed( this.view.hideResultTask, 10000L );
    }
  }
}
