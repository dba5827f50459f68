/*
 * Downloads the view's info image with a fallback URL, then posts an ExerciseInfoImageSaver via
 * runInUIThread to apply it as the title background.
 */
package com.jalronor.android.view;

import com.belnovio.android.util.BitmapLoader;
import com.belnovio.android.util.Utility;

final class ExerciseInfoImageLoader implements Runnable {
  final ExerciseInfoView view;
  
  final String imageUrl;
  
  ExerciseInfoImageLoader( ExerciseInfoView outer , String imageUrl ) {
    this.view = outer;
    this.imageUrl = imageUrl;
  }
  @Override
  public final void run() {
    if ( this.view.playItem != null && !Utility.stringIsEmpty( this.view.playItem.info_image ) ) {
      try {
        BitmapLoader.downloadWithCdnFallback( this.view.playItem.info_image, imageUrl );
        
        // Checked again because playItem may be cleared while the download runs.
        if ( this.view.playItem != null ) {
          Utility.runInUIThread( new ExerciseInfoImageSaver( this ) );
        }
      } catch ( Throwable e ) {
        e.printStackTrace();
      }
    }
  }
}
