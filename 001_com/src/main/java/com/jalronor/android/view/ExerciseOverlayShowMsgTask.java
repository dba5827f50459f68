package com.jalronor.android.view;

import android.graphics.Color;

final class ExerciseOverlayShowMsgTask implements Runnable {
  final ExerciseOverlayView view;
  
  ExerciseOverlayShowMsgTask( ExerciseOverlayView outer ) {
    this.view = outer;
  }
  @Override
  public final void run() {
    // Result, share view and timers are always cleared. The play timer stops only when there is a
    // message to show.
    ExerciseOverlayView.hideResultView( view );
    ExerciseOverlayView.hideShareView( view );
    ExerciseOverlayView.cancelTimers( view );
    if ( this.view.playItem != null ) {
      String title = this.view.playItem.getMsg( this.view.position );
      if ( title != null ) {
        ExerciseOverlayView.stopPlayTimer( view );
        ExerciseOverlayView.showTitle( view, title,
          Color.parseColor( "#67cccb" ) );
      }
    }
  }
}
