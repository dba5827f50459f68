package com.jalronor.android.view;

import com.belnovio.android.util.Utility;
import com.jalronor.android.model.WebVideoUrlParserManager.IUrlParserManagerSource;

final class ExerciseOverlaySourceReadyTask implements Runnable {
  final IUrlParserManagerSource source;
  
  final ExerciseOverlayUrlParserCallback callback;
  
  ExerciseOverlaySourceReadyTask( ExerciseOverlayUrlParserCallback callback , IUrlParserManagerSource source ) {
    this.callback = callback;
    this.source = source;
  }
  @Override
  public final void run() {
    // Starts the player only if the same item is still current and source selection actually set a
    // video path.
    if ( this.callback.view.playItem != null && this.callback.view.playItem == this.source
      && !Utility.stringIsEmpty( this.callback.view.playItem.videoPath ) )
    {
      ExerciseOverlayView.startPlayer( this.callback.view );
    }
  }
}
