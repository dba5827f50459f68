/*
 * Background loop that reads the player position about once a second and stores it as whole
 * seconds in the view's shared position field. While position stays within playItem.realDuration
 * it posts startPlayTask; past that it posts an ExerciseOverlayPollStopTask and returns. It stops
 * when cancel is called or player or playItem becomes null.
 */
package com.jalronor.android.view;

import com.belnovio.android.util.Utility;

final class ExerciseOverlayPollThread extends Thread {
  final ExerciseOverlayView view;
  /**
   * volatile so a cancel from another thread is seen by the loop.
   */
  private volatile boolean running = true;
  private int mOffset = 0;
  private int muthouzaPause = 15;
  private int muduanSleep = 200;
  private int tickCounter = 0;
  private int mLastPos = -1;
  private int counter = 0;
  public final void cancel() {
    this.running = false;
  }
  
  ExerciseOverlayPollThread( ExerciseOverlayView outer ) {
    this.view = outer;
  }
  @Override
  public final void run() {
    while ( this.running && this.view.player != null && this.view.playItem != null ) {
      int pos = this.view.player.GetPos();
      
      // Integer division drops the remainder, e.g. 65432 becomes 65.
      int position = pos / 1000;
      ++this.counter;
      int currentPos;
      // the first ticks take the player position as is, later ones only advance by the delta
      if ( this.mLastPos < 0 || this.counter < 10 ) {
        // counter < 10 means ticks 1 to 9 copy the player's value directly.
        currentPos = position;
        this.mLastPos = position;
      }
      else if ( position >= this.mLastPos ) {
        currentPos = this.view.position + ( position - this.mLastPos );
        this.mLastPos = position;
      }
      else {
        Utility.LogD( "ExerciseOverlayView", "fixPosition pos=" + position + " mLastPos=" + this.mLastPos + " mCurrentPos=" + this.view.position );
        currentPos = this.view.position + 1;
        this.mLastPos = position;
      }
      
      this.view.position = currentPos;
      
      Utility.LogD( "ExerciseOverlayView", "pos=" + pos );
      
      if ( this.view.position <= this.view.playItem.realDuration ) {
        this.view.post( this.view.startPlayTask );
      }
      else {
        this.view.post( new ExerciseOverlayPollStopTask( this ) );
        return;
      }
      
      try {
        Thread.sleep( 1000L );
      } catch ( InterruptedException e ) {
        e.printStackTrace();
      }
    }
  }
}
