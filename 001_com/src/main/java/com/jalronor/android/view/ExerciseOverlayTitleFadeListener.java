package com.jalronor.android.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.moliexercise.android.R;

/**
 * Swaps the overlay title: when the outgoing animation ends it sets the new text and colour on
 * TitleTextView and fades it back in over 500 ms. Nothing changes if playItem was cleared or the
 * text view cannot be found.
 */
final class ExerciseOverlayTitleFadeListener implements Animation.AnimationListener {
  final ExerciseOverlayView view;
  
  final String text;
  
  final int color;
  
  ExerciseOverlayTitleFadeListener( ExerciseOverlayView outer , String text , int color ) {
    this.view = outer;
    this.text = text;
    this.color = color;
  }
  @Override
  public final void onAnimationStart( Animation animation ) {
  }
  @Override
  public final void onAnimationRepeat( Animation animation ) {
  }
  @Override
  public final void onAnimationEnd( Animation animation ) {
    if ( this.view.playItem != null ) {
      TextView titleTextView = (TextView)this.view.findViewById( R.id.TitleTextView );
      if ( titleTextView != null ) {
        titleTextView.setText( text );
        titleTextView.setTextColor( color );
        AlphaAnimation fadeIn = new AlphaAnimation( 0.0f, 1.0f );
        fadeIn.setDuration( 500L );
        // Fill-after keeps the title fully opaque once the fade-in ends.
        fadeIn.setFillAfter( true );
        titleTextView.startAnimation( fadeIn );
      }
    }
  }
}
