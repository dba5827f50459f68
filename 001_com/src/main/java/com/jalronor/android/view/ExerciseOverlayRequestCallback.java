package com.jalronor.android.view;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.Utility;

final class ExerciseOverlayRequestCallback implements AsyncRequest {
  final ExerciseOverlayView view;
  
  ExerciseOverlayRequestCallback( ExerciseOverlayView outer ) {
    this.view = outer;
  }
  /**
   * Request errors are ignored, so the item stays uninitialised.
   */
  @Override
  public final void RequestError( Object arg0, int arg1,
    String arg2 )
  {
  }
  @Override
  public final void RequestComplete( Object arg0, Object arg1 ) {
    // Data is applied once, and only if the response is a string belonging to the current
    // playItem. Stale responses are dropped.
    if ( this.view.playItem != null && arg1 != null && arg1 instanceof String && !this.view.playItem.hasInited() && arg0 != null && arg0 == this.view.playItem ) {
      this.view.playItem.initData( JsonHelper.parseJsonObject( (String)arg1 ) );
      Utility.runInUIThread( new ExerciseOverlayDataReadyTask( this, arg0 ) );
    }
  }
}
