package com.jalronor.android.view;

/**
 * Runnable that reports the item's value and releases the pressed arrow once the key has been
 * released, or the arrow clicked, for 200 ms.
 */
final class FunctionItemResetTask implements Runnable {
  final FunctionItemView item;
  
  FunctionItemResetTask( FunctionItemView outer ) {
    this.item = outer;
  }
  @Override
  public final void run() {
    FunctionItemView.notifyValueChanged( item );
    if ( item.prevButton != null ) item.prevButton.setPressed( false );
    if ( item.nextButton != null ) item.nextButton.setPressed( false );
  }
}
