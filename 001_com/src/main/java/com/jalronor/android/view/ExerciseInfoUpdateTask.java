package com.jalronor.android.view;

import com.belnovio.android.util.Utility;

final class ExerciseInfoUpdateTask implements Runnable {
  final ExerciseInfoView view;
  
  ExerciseInfoUpdateTask( ExerciseInfoView outer ) {
    this.view = outer;
  }
  @Override
  public final void run() {
    // The section bar is updated whenever playItem is set. A message appears only if the message
    // for this position is non-empty. Does nothing if playItem is null.
    if ( this.view.playItem == null ) {
      return;
    }
    ExerciseInfoView.updateSection( view );
    String msg = this.view.playItem.getMsg( this.view.position );
    if ( !Utility.stringIsEmpty( msg ) ) {
      ExerciseInfoView.showMessage( view, msg );
    }
  }
}
