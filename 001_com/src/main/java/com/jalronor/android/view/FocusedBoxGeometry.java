/*
 * Reports a focus box's width, height and position as a Point.
 */
package com.jalronor.android.view;

import android.graphics.Point;

public interface FocusedBoxGeometry {
  int getBoxWidth();
  
  int getBoxHeight();
  
  Point getBoxPosition();
}
