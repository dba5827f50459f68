package com.jalronor.android.view;

final class FunctionItemDelayedStartTask implements Runnable {
  final FunctionItemView item;
  
  FunctionItemDelayedStartTask( FunctionItemView outer ) {
    this.item = outer;
  }
  @Override
  public final void run() {
    // Fires event 5030 once counter reaches 6 and a listener exists. The counter is reset either
    // way.
    if ( this.item.counter >= 6 && this.item.listener != null ) {
      this.item.listener.onEvent( 5030, null );
    }
    FunctionItemView.resetCounter( item );
  }
}
