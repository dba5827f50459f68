/*
 * Consumes every DPAD_LEFT event while gridView exists, moving focus to placeholderView on key
 * down.
 */
package com.jalronor.android.view;

import android.view.KeyEvent;
import android.view.View;

final class VideoListLeftKeyListener implements View.OnKeyListener {
  final VideoListGridView grid;
  
  VideoListLeftKeyListener( VideoListGridView outer ) {
    this.grid = outer;
  }
  @Override
  public final boolean onKey( View v, int keyCode, KeyEvent event ) {
    if ( this.grid.gridView != null && keyCode == KeyEvent.KEYCODE_DPAD_LEFT ) {
      if ( event.getAction() == KeyEvent.ACTION_DOWN && this.grid.placeholderView != null ) {
        this.grid.placeholderView.requestFocus();
      }
      // Returning true for both down and up stops the default left navigation.
      return true;
    }
    return false;
  }
}
