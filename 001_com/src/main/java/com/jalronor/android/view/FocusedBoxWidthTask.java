/*
 * Stretches the box to its parent's current width by rewriting its layout params.
 */
package com.jalronor.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

final class FocusedBoxWidthTask implements Runnable {
  final FocusedBoxView box;
  
  FocusedBoxWidthTask( FocusedBoxView outer ) {
    this.box = outer;
  }
  @Override
  public final void run() {
    ViewParent parent = box.getParent();
    if ( parent != null ) {
      ViewGroup.LayoutParams layoutParams = box.getLayoutParams();
      // The cast assumes the parent is a View; before the parent is laid out, getWidth returns 0
      // and the box gets width 0.
      layoutParams.width = ( (View)parent ).getWidth();
      box.setLayoutParams( layoutParams );
    }
  }
}
