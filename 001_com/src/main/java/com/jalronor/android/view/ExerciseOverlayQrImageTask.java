package com.jalronor.android.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.moliexercise.android.R;

/**
 * Puts the QR bitmap built by ExerciseOverlayShareTask into QRImageView, or recycles it when the
 * item is gone or the view cannot be found.
 */
final class ExerciseOverlayQrImageTask implements Runnable {
  final ExerciseOverlayShareTask task;
  
  final Bitmap bitmap;
  
  ExerciseOverlayQrImageTask( ExerciseOverlayShareTask task , Bitmap bitmap ) {
    this.task = task;
    this.bitmap = bitmap;
  }
  @Override
  public final void run() {
    if ( bitmap != null ) {
      ImageView qrImageView = null;
      if ( this.task.view.playItem != null ) {
        qrImageView = (ImageView)this.task.view.findViewById( R.id.QRImageView );
      }
      if ( qrImageView != null ) {
        qrImageView.setImageBitmap( bitmap );
      }
      // No image view took the bitmap, so it is recycled to free its pixel memory.
      if ( qrImageView == null ) {
        //destroyed
        bitmap.recycle();
      }
    }
  }
}
