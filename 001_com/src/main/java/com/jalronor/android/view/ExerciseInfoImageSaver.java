/*
 * Sets the downloaded image as the view's titleBackground, using the loader's imageUrl.
 */
package com.jalronor.android.view;

import com.belnovio.android.util.BitmapLoader;

final class ExerciseInfoImageSaver implements Runnable {
  final ExerciseInfoImageLoader task;
  
  ExerciseInfoImageSaver( ExerciseInfoImageLoader task ) {
    this.task = task;
  }
  @Override
  public final void run() {
    // Skips the update if playItem was cleared after this task was posted.
    if ( this.task.view.playItem != null ) {
      BitmapLoader.setBackgroundImage( this.task.view.titleBackground, task.imageUrl );
    }
  }
}
