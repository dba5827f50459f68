/*
 * A smooth-scrolling grid that remembers its selection across focus changes and flags when a
 * non-TV user has scrolled to the end. It registers itself as its own scroll listener on attach
 * and records one past the last visible index in onScroll. onScrollStateChanged sets the inherited
 * loadingMore flag when the end is reached while idle, then forwards the state to the inherited
 * scrollListener.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.belnovio.android.util.Utility;

public class MRRefreshGridView extends SmoothScrollGridVew
  implements AbsListView.OnScrollListener
{
  private int lastVisibleIndex;
  /**
   * Selection recorded when focus leaves, and reapplied when focus returns if it is still within
   * the item count.
   */
  private int savedPosition = 0;

  public MRRefreshGridView(Context context,AttributeSet attrs)
  {
      super(context, attrs);
  }

  public MRRefreshGridView(Context context,AttributeSet attrs, int defStyle)
  {
      super(context, attrs, defStyle);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    setOnScrollListener(this);
    this.loadingMore = false;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
      // On focus gain, an out-of-range saved position is replaced by the current selection rather
      // than applied; if that is -1, nothing is restored next time.
      if ((gainFocus) && (this.savedPosition >= 0) && (this.savedPosition < getCount()))
          setSelection(this.savedPosition);
      else
          this.savedPosition = getSelectedItemPosition();
      super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
  }

  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      // One past the last visible index. First 20 with 8 visible gives 28, which equals a 28-item
      // count once the last item is on screen.
      this.lastVisibleIndex = (firstVisibleItem + visibleItemCount);
  }

  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
      // Load-more triggers only off TV, when idle, not already loading, and scrolled to the
      // end. getAdapter() must be non-null here.
      if ((!Utility.isTV()) && (!this.loadingMore) && (this.endReachedChecker != null) && (this.lastVisibleIndex == getAdapter().getCount()) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
          // Within this class, loadingMore is cleared again only in onAttachedToWindow.
          this.loadingMore = true;
      }
      if (this.scrollListener != null)
          this.scrollListener.onScrollStateChanged(view, scrollState);
  }
}
