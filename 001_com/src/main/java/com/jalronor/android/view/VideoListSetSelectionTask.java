/*
 * Applies currentPosition as the grid view's selection, but only when gridView exists and no
 * animation is marked running.
 */
package com.jalronor.android.view;

import com.belnovio.android.util.Utility;

final class VideoListSetSelectionTask implements Runnable {
  final VideoListGridView grid;
  
  VideoListSetSelectionTask( VideoListGridView outer ) {
    this.grid = outer;
  }
  @Override
  public final void run() {
    if ( this.grid.gridView != null && !this.grid.animationRunning ) {
      this.grid.gridView.setSelection( this.grid.currentPosition );
      Utility.LogD( "Debug", "111111111" );
    }
  }
}
