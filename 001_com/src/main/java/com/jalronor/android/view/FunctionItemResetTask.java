package com.jalronor.android.view;

/**
 * Runnable that reports the item's value once the key has been released for 200 ms.
 */
final class FunctionItemResetTask implements Runnable {
  final FunctionItemView item;
  
  FunctionItemResetTask( FunctionItemView outer ) {
    this.item = outer;
  }
  @Override
  public final void run() {
    FunctionItemView.notifyValueChanged( item );
  }
}
