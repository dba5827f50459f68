package com.jalronor.android.view;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;

final class FunctionItemDebugUnlockTask implements Runnable {
  final FunctionItemView item;
  
  FunctionItemDebugUnlockTask( FunctionItemView outer ) {
    this.item = outer;
  }
  @Override
  public final void run() {
    // Debug mode turns on only when holdTicks is exactly 6060. The hold start time and ticks are
    // reset either way.
    if ( this.item.holdTicks == 6060 ) {
      Utility.DEBUG = true;
      AppHelper.showToast( R.string.debug_opened );
    }
    FunctionItemView.resetHoldStartTime( item );
    FunctionItemView.resetHoldTicks( item );
  }
}
