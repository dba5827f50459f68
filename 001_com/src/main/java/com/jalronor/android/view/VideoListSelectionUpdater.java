/*
 * Scrolls the grid so currentPosition sits at the selector's row, logging the values first.
 */
package com.jalronor.android.view;

import com.belnovio.android.util.Utility;

final class VideoListSelectionUpdater implements Runnable {
  final VideoListGridView grid;
  
  VideoListSelectionUpdater( VideoListGridView outer ) {
    this.grid = outer;
  }
  @Override
  public final void run() {
    if ( this.grid.gridView != null ) {
      Utility.LogD( "Debug", String.format( "selectedPos=%d, selectorRow=%d, selectorColumn=%d", this.grid.currentPosition, this.grid.currentRow, this.grid.currentColumn ) );
      // The offset is row times row height, e.g. row 2 with rowHeight 180 gives 360.
      this.grid.scrollToPosition( this.grid.currentPosition, this.grid.currentRow * this.grid.rowHeight );
    }
  }
}
