package com.jalronor.android.view;

import com.belnovio.android.util.Utility;

final class ExerciseInfoUpdateTask implements Runnable {
  final ExerciseInfoView view;
  
  ExerciseInfoUpdateTask( ExerciseInfoView outer ) {
    this.view = outer;
  }
  @Override
  public final void run() {
    // The section bar is always updated. A message appears only if the message for this position
    // is non-empty. Requires playItem to be non-null.
    ExerciseInfoView.updateSection( view );
    String msg = this.view.playItem.getMsg( this.view.position );
    if ( !Utility.stringIsEmpty( msg ) ) {
      ExerciseInfoView.showMessage( view, msg );
    }
  }
}
