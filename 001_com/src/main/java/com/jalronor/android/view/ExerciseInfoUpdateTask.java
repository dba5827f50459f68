package com.jalronor.android.view;

import com.belnovio.android.util.Utility;

final class ExerciseInfoUpdateTask implements Runnable {
  final ExerciseInfoView view;
  
  ExerciseInfoUpdateTask( ExerciseInfoView outer ) {
    this.view = outer;
  }
  @Override
  public final void run() {
    // The old message is always hidden. A new one appears only if the message for this position is
    // non-empty. Requires playItem to be non-null.
    ExerciseInfoView.hideMessage( view );
    String msg = this.view.playItem.getMsg( this.view.position );
    if ( !Utility.stringIsEmpty( msg ) ) {
      ExerciseInfoView.showMessage( view, msg );
    }
  }
}
