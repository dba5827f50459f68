/*
 * Empty-state adapter that also drives the shared ImageLoader2 from scroll events. Construction
 * resets the loader, clears its load count and starts it. A fling locks the loader and touch
 * scrolling unlocks it. On returning to idle, the visible range becomes the load limit, and after
 * a fling the loader is also unlocked again. lastScrollState remembers the previous state so those
 * two idle cases can be told apart.
 */
package com.jalronor.android.adapter;

import android.widget.AbsListView;

import com.belnovio.android.util.ImageLoader2;
import com.jalronor.android.view.widget.OnGridScrollListener;

public class GridScrollAdapter extends EmptyStateAdapter implements OnGridScrollListener {
    private int lastScrollState;

    public GridScrollAdapter() {
        this.lastScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        ImageLoader2 il = ImageLoader2.getInstance();
        // The constructor skips setup when no loader instance is available.
        if (il != null) {
            il.reset();
            il.resetLoadCount();
            il.start();
        }
    }

    @Override
    public final void onScrollFinished() {
        ImageLoader2.getInstance().lock();
    }

    @Override
    public final void onVisibleRangeChanged(int firstVisibleItem, int lastVisibleItem) {
        ImageLoader2.getInstance().setLoadLimit(firstVisibleItem, lastVisibleItem);
        ImageLoader2.getInstance().unlock();
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Idle after a fling: the now-visible range becomes the load limit and loading is
                // unlocked, because the fling had locked it.
                if (this.lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    ImageLoader2.getInstance().setLoadLimit(view.getFirstVisiblePosition(), view.getLastVisiblePosition());
                    ImageLoader2.getInstance().unlock();
                } else if (this.lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    ImageLoader2.getInstance().setLoadLimit(view.getFirstVisiblePosition(), view.getLastVisiblePosition());
                }
                // Idle is recorded in every case, so a later idle without a scroll in between
                // changes nothing.
                this.lastScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                return;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                this.lastScrollState = scrollState;
                ImageLoader2.getInstance().unlock();
                return;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                ImageLoader2.getInstance().lock();
                this.lastScrollState = scrollState;
                return;
            default:
                return;
        }
    }
}
