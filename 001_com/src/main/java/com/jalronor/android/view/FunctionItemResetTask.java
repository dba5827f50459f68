package com.jalronor.android.view;

/**
 * Runnable that resets the item's hold state when run.
 */
final class FunctionItemResetTask implements Runnable {
  final FunctionItemView item;
  
  FunctionItemResetTask( FunctionItemView outer ) {
    this.item = outer;
  }
  @Override
  public final void run() {
    FunctionItemView.resetHold( item );
  }
}
