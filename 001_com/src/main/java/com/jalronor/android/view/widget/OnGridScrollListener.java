/*
 * Callbacks for grid scrolling: changes in scroll state, the range of visible items, and the end
 * of a scroll.
 */
package com.jalronor.android.view.widget;

import android.widget.AbsListView;

public interface OnGridScrollListener
{
    void onScrollStateChanged(AbsListView absListView, int scrollState);
    
    void onVisibleRangeChanged(int firstVisibleItem, int lastVisibleItem);
    
    void onScrollFinished();
}
