/*
 * Handles clicks for a FunctionItemView: the prev and next arrows step the value and show a brief
 * pressed state, and a click on the item itself selects it.
 */
package com.jalronor.android.view;

import android.view.View;

final class FunctionItemClickListener implements View.OnClickListener {
  final FunctionItemView item;
  
  FunctionItemClickListener( FunctionItemView outer ) {
    this.item = outer;
  }
  @Override
  public final void onClick( View v ) {
    if ( v == this.item.prevButton || v == this.item.nextButton ) {
      // Cancelling the pending release first means rapid clicks keep the arrow pressed until 200
      // ms after the last one.
      this.item.handler.removeCallbacks( this.item.releaseRunnable );
      v.setPressed( true );
      if ( v == this.item.prevButton ) {
        this.item.showPrev();
      }
      else if ( v == this.item.nextButton ) {
        this.item.showNext();
      }
      this.item.handler.postDelayed( this.item.releaseRunnable, 200L );
    }
    else if ( v == this.item ) {
      this.item.performSelect();
    }
  }
}
