/*
 * Handles the async response for the overlay's play item by parsing the JSON string into the item,
 * then posting an ExerciseOverlayDataReadyTask via runInUIThread. Errors are ignored.
 */
package com.jalronor.android.view;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.Utility;

final class ExerciseOverlayRequestCallback implements AsyncRequest {
  final ExerciseOverlayView view;
  
  ExerciseOverlayRequestCallback( ExerciseOverlayView outer ) {
    this.view = outer;
  }
  @Override
  public final void RequestError( Object context, int errorCode,
    String errorMessage )
  {
  }
  @Override
  public final void RequestComplete( Object context, Object data ) {
    // Accepts only a String meant for the current item while it is not yet initialised, so stale
    // or repeated responses are dropped.
    if ( this.view.playItem != null && data != null && data instanceof String && !this.view.playItem.hasInited() && context != null && context == this.view.playItem ) {
      this.view.playItem.initData( JsonHelper.parseJsonObject( (String)data ) );
      Utility.runInUIThread( new ExerciseOverlayDataReadyTask( this, context ) );
    }
  }
}
