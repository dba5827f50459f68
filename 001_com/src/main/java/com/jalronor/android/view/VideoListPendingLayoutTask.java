/*
 * Calls resetPosition on the grid once columnCount is non-zero; with zero columns it reposts
 * scaleRunnable with a 200 ms delay.
 */
package com.jalronor.android.view;

final class VideoListPendingLayoutTask implements Runnable {
  final VideoListGridView grid;
  
  VideoListPendingLayoutTask( VideoListGridView outer ) {
    this.grid = outer;
  }
  @Override
  public final void run() {
    //pending layout task
    if ( grid.columnCount != 0 ) {
      grid.resetPosition();
    }
    else {
      //columns == 0, try again
      grid.postDelayed( grid.scaleRunnable, 200L );
    }
  }
}
