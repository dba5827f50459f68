/*
 * Posted by the poll thread once position passes realDuration, and finishes the overlay view.
 */
package com.jalronor.android.view;

final class ExerciseOverlayPollStopTask implements Runnable {
  final ExerciseOverlayPollThread thread;
  
  ExerciseOverlayPollStopTask( ExerciseOverlayPollThread thread ) {
    this.thread = thread;
  }
  @Override
  public final void run() {
    this.thread.view.finish();
  }
}
