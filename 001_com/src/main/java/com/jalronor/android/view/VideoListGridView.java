/*
 * RelativeLayout that pairs a grid of fixed-size cells with a separate selector view moving over
 * the visible cells. After attach, initLayout waits until the view has a height, then derives the
 * column count, the row and column limits and the selector's base offsets, and sets layoutReady;
 * key handling waits for that flag. Key presses update currentPosition, currentRow and
 * currentColumn. moveSelector then moves the selector, and smoothScrollTo scrolls the grid so the
 * item lands under it. The needsRedraw and animationRunning flags, shared with the listeners and
 * posted runnables, decide when the next move is accepted.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.adapter.GridAdapter;
import com.jalronor.android.view.widget.MRRefreshGridView;

public class VideoListGridView extends RelativeLayout {
    protected View selectorView = null;
    protected MRRefreshGridView gridView = null;
    /**
     * Row and column of the selector within the visible cells, not within the whole item list.
     */
    protected int currentRow = 0;
    protected int currentColumn = 0;

    /**
     * Last visible row and column indexes; initLayout replaces these defaults from the measured
     * size.
     */
    protected int maxRow = 2;
    protected int maxColumn = 2;
    /**
     * Cell size in pixels, set from dimension resources in onFinishInflate; initLayout divides by
     * both.
     */
    protected int rowHeight = 0;
    protected int columnWidth = 0;
    /**
     * Set by initLayout; the key listener waits for layoutReady, so it never divides by a zero
     * count there.
     */
    protected int columnCount;

    /**
     * Adapter index of the selected item, bounded by itemCount.
     */
    protected int currentPosition = 0;
    protected int itemCount = 0;
    protected GridAdapter adapter = null;

    View placeholderView;

    /**
     * Pixel offsets of the selector's top-left cell, stored once together with the selector
     * margins.
     */
    int leftOffset;
    int topOffset;
    boolean marginsInitialized;

    protected boolean layoutReady = false;
    View focusedView;

    /**
     * Receives keys the grid does not handle itself, including a left press from column 0.
     */
    OnKeyListener keyListener = null;

    protected boolean focusPending = false;
    /**
     * Time of the last arrow key-down in milliseconds, reset to 0 on key-up.
     */
    long lastKeyTime;
    /**
     * animationRunning is set by markAnimationRunning, and needsRedraw by markNeedsRedraw and the
     * selector paths below. The key listener accepts a move only when both are true, and then
     * clears both.
     */
    boolean animationRunning = false;
    boolean needsRedraw = false;

    public VideoListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoListGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Posted 100 ms after attach, reposted by initLayout while the height is 0, and removed on
     * detach.
     */
    Runnable initRunnable = new VideoListLayoutTask(this);

    /**
     * Scrolls so item position lands offset pixels from the grid top, then selects it.
     */
    final void scrollToPosition(int position, int offset) {
        if (this.gridView != null) {
            smoothScrollTo(position, offset, 0);
            this.gridView.setSelection(position);
        }
    }

    /**
     * Scrolls so the item's row starts offset pixels below the grid top over duration ms; does
     * nothing while the grid has no children.
     */
    void smoothScrollTo(int position, int offset, int duration) {
        if ((this.gridView == null) || (this.gridView.getChildCount() == 0)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 11) {
            this.gridView.smoothScrollToPositionFromTop(position, offset, duration);
        } else {
            // Before API 11 the distance is computed by hand: rows between the item's row and the
            // first visible row, times rowHeight, plus the first child's top. Example with
            // columnCount 3, rowHeight 200, first visible 3 and child top -50: position 10 gives
            // (3-1)*200-50 = 350, and the grid scrolls 350 minus offset. duration is unused here.
            int firstPosition = this.gridView.getFirstVisiblePosition();
            View firstChild = this.gridView.getChildAt(0);

            int distance = (position / this.columnCount - firstPosition / this.columnCount) * this.rowHeight + firstChild.getTop();
            this.gridView.smoothScrollBy(distance - offset, 0);
        }
    }

    /**
     * Moves the selector to the clamped row and column and returns false when there is no selector
     * or the cell does not change. From API 14 a property animator either runs a 200 ms move whose
     * listener handles completion, or places the selector at once, sets needsRedraw and posts
     * moveSelectorRunnable unless animationRunning is set. Older platforms use a fill-after
     * translate animation from the old cell to the new one; a hidden selector skips the animation
     * and takes the redraw path.
     */
    boolean moveSelector(final int row, final int column, final boolean smooth) {
        if (this.selectorView == null) {
            return false;
        }

        Utility.LogD("Debug",
                String.format(
                        "currentRow=%d, currentColumn=%d, row=%d, column=%d",
                        new Object[]{Integer.valueOf(this.currentRow),
                                Integer.valueOf(this.currentColumn),
                                Integer.valueOf(row),
                                Integer.valueOf(column)}));
        // Clamping keeps the selector on visible cells: with maxRow 2, a request for row 3 becomes
        // row 2.
        int clampedRow = row;
        if (clampedRow < 0) {
            clampedRow = 0;
        } else if (clampedRow > this.maxRow) {
            clampedRow = this.maxRow;
        }
        int clampedColumn = column;
        if (clampedColumn < 0) {
            clampedColumn = 0;
        } else if (clampedColumn > this.maxColumn) {
            clampedColumn = this.maxColumn;
        }

        if ((this.currentRow == clampedRow) && (this.currentColumn == clampedColumn)) {
            Utility.LogD("Debug", String.format("currentRow=%d, currentColumn=%d, row=%d, column=%d",
                    new Object[]{Integer.valueOf(this.currentRow), Integer.valueOf(this.currentColumn), Integer.valueOf(clampedRow), Integer.valueOf(clampedColumn)}));
            return false;
        }

        int orgRow = this.currentRow;
        int orgColumn = this.currentColumn;
        this.currentRow = clampedRow;
        this.currentColumn = clampedColumn;

        if (Build.VERSION.SDK_INT >= 14) {
            ViewPropertyAnimator animator = this.selectorView.animate();
            // Cancelling first stops any earlier move, so the new target starts from where the
            // selector is now.
            animator.cancel();

            if (smooth) {
                animator.setListener(new VideoListAnimatorListener(this));
                animator.setDuration(200L);
                // Targets are absolute: base offset plus cell index times cell size.
                animator.y(this.topOffset + this.currentRow * this.rowHeight);
                animator.x(this.leftOffset + this.currentColumn * this.columnWidth);
                animator.start();
                return true;
            }

            this.selectorView.setY(this.topOffset + this.currentRow * this.rowHeight);
            this.selectorView.setX(this.leftOffset + this.currentColumn * this.columnWidth);
            this.needsRedraw = true;
            if (!this.animationRunning) {
                this.gridView.postDelayed(this.moveSelectorRunnable, 0L);
            }

            return true;
        }

        this.selectorView.clearAnimation();
        if (this.selectorView.getVisibility() == View.VISIBLE) {
            // The translate deltas are relative to the layout margins, so they use cell index
            // times cell size without the base offsets.
            TranslateAnimation animation = new TranslateAnimation(orgColumn * this.columnWidth, this.currentColumn * this.columnWidth,
                    orgRow * this.rowHeight, this.currentRow * this.rowHeight);
            animation.setAnimationListener(new GridSelectorAnimationListener(this));
            animation.setFillAfter(true);

            if (smooth) {
                animation.setDuration(200L);
            } else {
                animation.setDuration(0L);
            }
            this.selectorView.startAnimation(animation);
        } else {
            this.needsRedraw = true;
            if (!this.animationRunning) {
                this.gridView.postDelayed(this.moveSelectorRunnable, 0L);
            }
        }

        return true;
    }

    /**
     * Posted by the key listener 150 ms after a scroll that leaves the selector in place.
     */
    Runnable restoreRunnable = new VideoListSelectionUpdater(this);

    /**
     * Grows focusedView by 10 percent about its center, or returns it to normal size. From API 11
     * the scale properties are set directly. Earlier, a fill-after scale animation is used, and
     * clearing it restores the size.
     */
    final void setItemScaled(boolean scaled) {
        if (this.focusedView != null) {
            if (scaled) {
                if (Build.VERSION.SDK_INT >= 11) {
                    this.focusedView.setScaleX(1.1F);
                    this.focusedView.setScaleY(1.1F);
                    return;
                }
                this.focusedView.clearAnimation();
                ScaleAnimation animation = new ScaleAnimation(1.0F, 1.1F, 1.0F, 1.1F,
                        Animation.RELATIVE_TO_SELF,
                        1.0F / 2.0F,
                        Animation.RELATIVE_TO_SELF, 1.0F / 2.0F);

                animation.setFillAfter(true);
                this.focusedView.startAnimation(animation);
            } else if (Build.VERSION.SDK_INT >= 11) {
                this.focusedView.setScaleX(1.0F);
                this.focusedView.setScaleY(1.0F);
            } else {
                this.focusedView.clearAnimation();
            }
        }
    }

    /**
     * Sets the flag on the given view; the result is always true.
     */
    static boolean markAnimationRunning(VideoListGridView view) {
        view.animationRunning = true;
        return true;
    }

    /**
     * Measures the grid once the view has a height and places the selector; retries later while the height is 0.
     */
    static void initLayout(VideoListGridView view) {
        if (!view.layoutReady) {
            int height = view.getHeight();
            if (height == 0) {
                view.postDelayed(view.initRunnable, 100L);
            } else {
                if (Build.VERSION.SDK_INT >= 11) {
                    // From API 11 the grid reports its column count; earlier the count is its
                    // width divided by columnWidth, so 1100 / 338 gives 3.
                    view.columnCount = view.gridView.getNumColumns();
                } else {
                    view.columnCount = view.gridView.getWidth() / view.columnWidth;
                }
                view.gridView.setColumnCount(view.columnCount);
                int columns = view.columnCount;
                // The grid is resized to exactly columnCount cells, so 3 × 338 = 1014 px in that
                // example.
                int gridWidth = view.columnWidth * columns;
                if (gridWidth != view.gridView.getWidth()) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.gridView.getLayoutParams();
                    layoutParams.width = gridWidth;
                    view.gridView.setLayoutParams(layoutParams);
                }
                // Only whole rows count: a height of 650 with rowHeight 208 gives 3 rows, so
                // maxRow is 2.
                int rows = height / view.rowHeight;
                view.maxColumn = view.columnCount - 1;
                view.maxRow = rows - 1;
                if (view.selectorView != null && !view.marginsInitialized) {
                    int selectorHeight = view.selectorView.getHeight();
                    int selectorWidth = view.selectorView.getWidth();
                    int itemHeight = view.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_136);
                    int itemPadding = view.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_10);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.selectorView.getLayoutParams();
                    // The top margin is half the item height plus padding, scaled by 1.1, less 5
                    // percent of a row and half the selector height. The left margin centers the
                    // selector in the first column and adds half the width left over beside the
                    // grid.
                    layoutParams.topMargin = view.topOffset = (int) ((itemHeight / 2 + itemPadding) * 1.1F
                            - view.rowHeight * 0.05F - selectorHeight / 2);
                    layoutParams.leftMargin = view.leftOffset = view.columnWidth / 2 - selectorWidth / 2 + (view.getWidth() - gridWidth) / 2;
                    view.selectorView.setLayoutParams(layoutParams);
                    view.marginsInitialized = true;
                }
                view.layoutReady = true;
            }
        }
    }

    /**
     * Sets the flag on the given view; the result is always true.
     */
    static boolean markNeedsRedraw(VideoListGridView view) {
        view.needsRedraw = true;
        return true;
    }

    /**
     * Posted with no delay after a selector move ends or is applied at once, unless
     * animationRunning is set.
     */
    Runnable moveSelectorRunnable = new VideoListSetSelectionTask(this);

    /**
     * Puts the selection back on item 0, moving the selector without animation and scrolling item
     * 0 to the selector's row; nothing happens without a grid or with no items.
     */
    public final void resetPosition() {
        if ((this.gridView == null) || (this.itemCount == 0)) {
            return;
        }

        int position = 0;

        // The row count is itemCount divided by columnCount, rounded up, so 7 items in 3 columns
        // give 3 rows.
        int column = position % this.columnCount;
        int rows;
        if (this.itemCount % this.columnCount == 0) {
            rows = this.itemCount / this.columnCount;
        } else {
            rows = this.itemCount / this.columnCount + 1;
        }

        // position / rows is 0 for position 0, so the selector lands in row 0, column 0 whatever
        // the row count.
        moveSelector(Math.min(this.maxRow, position / rows), column, false);
        scrollToPosition(position, this.currentRow * this.rowHeight);

        this.currentPosition = position;
    }

    Runnable scaleRunnable = new VideoListPendingLayoutTask(this);

    /**
     * Shows or hides the selector and scales the focused item to match, but only when Utility.isTV
     * returns true and there are items. Every path sets needsRedraw. Below API 14, showing starts
     * a zero-length fill-after translate that holds the selector at its current cell, and hiding
     * clears that animation.
     */
    protected final void setSelectorVisible(boolean visible) {
        if ((this.selectorView == null) || (!Utility.isTV()) || (this.itemCount <= 0)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 14) {
            int visibility;
            if (visible) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            this.selectorView.setVisibility(visibility);
            this.needsRedraw = true;
        } else if (visible) {
            this.selectorView.setVisibility(View.VISIBLE);

            TranslateAnimation animation = new TranslateAnimation(this.currentColumn * this.columnWidth, this.currentColumn * this.columnWidth,
                    this.currentRow * this.rowHeight, this.currentRow * this.rowHeight);

            animation.setFillAfter(true);
            animation.setDuration(0L);

            this.selectorView.startAnimation(animation);
            this.needsRedraw = true;
        } else {
            this.selectorView.clearAnimation();
            this.selectorView.setVisibility(View.GONE);
            this.needsRedraw = true;
        }

        setItemScaled(visible);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(this.initRunnable, 100L);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing initRunnable keeps it from running after detach.
        removeCallbacks(this.initRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Looks up the selector and grid by id, wires the grid's key, focus and item-selected
     * listeners, installs the left-key listener and takes the cell size from dimension resources;
     * all of this is skipped in the layout editor.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }
        selectorView = this.findViewById(R.id.GridViewSelector);
        gridView = (MRRefreshGridView) findViewById(R.id.GridView);

        gridView.setSmoothScrollbarEnabled(true);
        gridView.setOnKeyListener(new GridKeyListener(this));
        gridView.setOnFocusChangeListener(new GridFocusListener(this));
        gridView.setItemSelectedListener(new VideoListSelectionListener(this));

        int itemWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dp_338);
        int itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dp_208);
        this.keyListener = new VideoListLeftKeyListener(this);
        this.columnWidth = itemWidth;
        this.rowHeight = itemHeight;
    }

    /**
     * An empty grid refuses focus by returning false.
     */
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (this.itemCount <= 0) {
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

}
