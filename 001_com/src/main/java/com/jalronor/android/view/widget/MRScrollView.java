/*
 * A scroll view that reports its vertical scroll offset to a position listener on every
 * computeScroll pass and tells how far its content can scroll. getScrollRange derives the range
 * from the first child's height minus the view's own height, and caches it once it is positive.
 * The other overrides only pass through to ScrollView.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MRScrollView extends ScrollView
{
  private OnPositionChangeListener scrollListener;
  private int scrollRange = 0;

  public MRScrollView(Context context) {
      super(context);
  }

  public MRScrollView(Context context, AttributeSet attrs) {
      super(context, attrs);
  }

  public MRScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
  }

  public final int getScrollRange() {
      // A cached positive range is returned as is, so later changes in content height are not
      // picked up.
      if (this.scrollRange > 0) {
          return this.scrollRange;
      }
      int height = getHeight();
      if (getChildCount() > 0) {
          int childHeight = getChildAt(0).getHeight();
          // Before layout either height can be 0; the range then stays 0 and is tried again on the
          // next call. Content of 1500 px in a 600 px view gives 900. Content shorter than the
          // view gives a negative range, which is returned but never cached.
          if ((height != 0) && (childHeight != 0)) {
              this.scrollRange = (childHeight - height);
          }
      }
      return this.scrollRange;
  }

  public final void setScrollListener(OnPositionChangeListener listener) {
      this.scrollListener = listener;
  }

  public boolean arrowScroll(int direction) {
      return super.arrowScroll(direction);
  }

  public void computeScroll() {
      if (this.scrollListener != null) {
          // Reported before super runs, so during a fling this is the offset from before this
          // frame's step.
          this.scrollListener.onPositionChanged(computeVerticalScrollOffset());
      }
      super.computeScroll();
  }

  protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
      return super.computeScrollDeltaToGetChildRectOnScreen(rect);
  }

  protected int computeVerticalScrollOffset() {
      return super.computeVerticalScrollOffset();
  }

  protected int computeVerticalScrollRange() {
      return super.computeVerticalScrollRange();
  }

  protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
      super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
  }

  public void scrollTo(int x, int y) {
      super.scrollTo(x, y);
  }
}
