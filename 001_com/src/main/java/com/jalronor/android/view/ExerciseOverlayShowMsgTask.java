package com.jalronor.android.view;

import android.graphics.Color;

final class ExerciseOverlayShowMsgTask implements Runnable {
  final ExerciseOverlayView view;
  
  ExerciseOverlayShowMsgTask( ExerciseOverlayView outer ) {
    this.view = outer;
  }
  @Override
  public final void run() {
    // The playing time and section progress are always updated. Playback counts as started and the
    // title changes only when there is a message to show.
    ExerciseOverlayView.readPlayItem( view );
    ExerciseOverlayView.updatePlayingTime( view );
    ExerciseOverlayView.updateSectionProgress( view );
    if ( this.view.playItem != null ) {
      String title = this.view.playItem.getMsg( this.view.position );
      if ( title != null ) {
        ExerciseOverlayView.markPlayStarted( view );
        ExerciseOverlayView.fadeOutTitle( view, title,
          Color.parseColor( "#67cccb" ) );
      }
    }
  }
}
