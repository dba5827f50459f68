/*
 * Runs after request data has been parsed into the item, and calls parseSources only if that same
 * item, compared by identity, is still the view's playItem.
 */
package com.jalronor.android.view;

final class ExerciseOverlayDataReadyTask implements Runnable {
  final Object data;
  
  final ExerciseOverlayRequestCallback callback;
  
  ExerciseOverlayDataReadyTask( ExerciseOverlayRequestCallback callback , Object data ) {
    this.callback = callback;
    this.data = data;
  }
  @Override
  public final void run() {
    if ( this.callback.view.playItem != null && data == this.callback.view.playItem ) {
      this.callback.view.parseSources();
    }
  }
}
