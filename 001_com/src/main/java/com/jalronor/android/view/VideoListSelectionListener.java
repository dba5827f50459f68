/*
 * Handles a newly selected grid position: marks an animation as running, turns item scaling off,
 * and, when the selector is visible, records the grid's selected view as focusedView and scales
 * it.
 */
package com.jalronor.android.view;

import android.view.View;

import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.OnSelectedPositionListener;

final class VideoListSelectionListener implements OnSelectedPositionListener {
  final VideoListGridView grid;
  
  VideoListSelectionListener( VideoListGridView outer ) {
    this.grid = outer;
  }
  @Override
  public final void onPositionSelected( int position ) {
    Utility.LogD( "Debug", "selected pos = " + position );
    VideoListGridView.markAnimationRunning( grid );
    this.grid.setItemScaled( false );
    if ( this.grid.selectorView != null && this.grid.selectorView.getVisibility() == View.VISIBLE ) {
      this.grid.focusedView = this.grid.gridView.getSelectedView();
      this.grid.setItemScaled( true );
    }
  }
}
