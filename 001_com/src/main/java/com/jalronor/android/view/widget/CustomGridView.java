/*
 * Wraps a MoliGridView in a RelativeLayout and moves a separate selector view over a fixed window
 * of rows and columns for D-pad navigation. Layout setup waits on posted runnables until the view
 * has a height. It then computes the column count, grid width, row and column limits and the
 * selector origin; updateItemSize later corrects these from the first real child's size.
 * handleDirectionKey changes selectedPosition and either moves the selector to a new cell while
 * scrolling, or only scrolls the grid under it when the clamped cell is unchanged. Each move ends
 * with a highlight that scales the chosen child to 1.1.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.moliexercise.android.R;
import com.belnovio.android.util.ImageLoader2;
import com.belnovio.android.util.Utility;
import com.jalronor.android.adapter.AdapterCallback;
import com.jalronor.android.adapter.GridAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

public class CustomGridView extends RelativeLayout {
    protected View selectorView = null;
    protected MoliGridView gridView = null;
    private View highlightedView = null;
    protected View firstRowIndicator = null;
    /**
     * The selector's cell within the visible window, not within the data. showSelector clamps both
     * values into 0..maxRow and 0..maxColumn before storing them.
     */
    protected int currentRow = 0;
    protected int currentColumn = 0;
    /**
     * These defaults of 2 hold only until initLayout sets maxRow to visible rows minus one and
     * maxColumn to columnCount minus one.
     */
    protected int maxRow = 2;
    protected int maxColumn = 2;
    protected int itemHeight = 0;
    protected int itemWidth = 0;
    protected int verticalOffset = 0;
    protected int verticalSpacing = 0;
    protected int horizontalSpacing = 0;
    /**
     * Adapter index of the selected item, as opposed to the window cell held in currentRow and
     * currentColumn.
     */
    protected int selectedPosition = 0;
    protected int itemCount = 0;
    protected GridAdapter adapter = null;
    /**
     * Set once initLayout has run with a non-zero height. Until then handleDirectionKey consumes
     * every key, and setItems and setVisibility re-arm initRunnable.
     */
    protected boolean layoutReady = false;
    OnKeyListener keyListener = null;
    protected boolean focusPending = false;
    /**
     * handleDirectionKey acts on a press only while both selectorMoving and selectorReady are
     * true. It clears both at the start of each move.
     */
    boolean selectorMoving = false;
    boolean selectorReady = false;
    boolean dataLoaded = false;
    boolean isDataLoading = false;
    /*package*/ int selectorX;
    /*package*/ int selectorY;
    View loadingView;
    View footerView;
    /*package*/ View emptyView;
    /*package*/ View headerView;

    /**
     * Set by initLayout. The divisions in selectFirstItem, smoothScrollToRow and
     * handleDirectionKey rely on it being non-zero.
     */
    protected int columnCount;
    /*package*/ boolean selectorPositioned;

    private boolean attached = false;
    private static final int HIGHLIGHT_DELAY = 50;
    /**
     * scheduleHighlight(true) posts this on the grid HIGHLIGHT_DELAY ms later, replacing any
     * earlier post.
     */
    private Runnable highlightRunnable = new LayoutRunnable(this);

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        retryCount = 0;
        attached = true;
        // The first layout attempt is delayed 30 ms and skipped while GONE. retryCount is reset
        // just above so initLayout's retryCount <= 30 guard starts fresh.
        if (getVisibility() != View.GONE) {
            postDelayed(initRunnable, 30);
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skipped in the layout editor. Otherwise the layout must hold R.id.GridViewSelector and
        // R.id.GridView, and the cast requires the grid to be a MoliGridView.
        if (!isInEditMode()) {
            selectorView = findViewById(R.id.GridViewSelector);
            gridView = (MoliGridView)findViewById(R.id.GridView);
            gridView.setSmoothScrollbarEnabled(true);
            gridView.setOnKeyListener(new CustomGridKeyListener(this));
            gridView.setOnFocusChangeListener(new FocusChangeListener(this));
            gridView.setOnItemSelectedListener(new ItemSelectedLogger(this));
        }
    }

    Runnable initRunnable = new ScrollRunnable2(this);
    int retryCount = 0;

    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // An empty grid refuses focus, so focus search passes over it.
        if (itemCount <= 0)
            return false;
        else
            return super.requestFocus(direction, previouslyFocusedRect);
    }

    public final void setHeaderView(View view) {
        headerView = view;
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (gridView != null)
            gridView.setOnItemClickListener(listener);
    }

    public final void setAdapter(GridAdapter adapter) {
        this.adapter = adapter;
        // The same object goes into the standard adapter slot and into the grid's own GridAdapter
        // reference.
        if (gridView != null) {
            gridView.setAdapter(adapter);
            gridView.setGridAdapter(adapter);
        }
    }

    public final void setAdapterCallback(AdapterCallback callback) {
        // Has no effect until setAdapter has been called.
        if (adapter != null)
            adapter.setCallback(callback);
    }

    public final void setGridScrollListener(OnIndexChangeListener listener) {
        if (gridView != null)
            gridView.setOverScrollListener(listener);
    }

    public final Object getItem(int pos) {
        if (adapter != null)
            return adapter.getItem(pos);
        else
            return null;
    }

    public final void setGridMetrics(int itemWidth, int itemHeight, int verticalOffset, int horizontalSpacing, int verticalSpacing) {
        // Also installs a fresh DirectionKeyListener in keyListener. updateItemSize overwrites the
        // sizes given here if the first child measures differently.
        keyListener = new DirectionKeyListener(this);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.verticalOffset = verticalOffset;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * Scrolls with zero duration so the row of position sits top pixels below the grid's top, then
     * selects that position.
     */
    final void selectPosition(int position, int top) {
        if (gridView != null) {
            smoothScrollToRow(position, top, 0);
            gridView.setSelection(position);

            if (Utility.DEBUG) {
                View selected = gridView.getSelectedView();
                if (selected == null) {
                    Utility.LogD("CustomGridView", "offset=" + top + " getSelectedView is null");
                } else {
                    Utility.LogD("CustomGridView", "offset=" + top + " getSelectedView top=" + selected.getTop());
                }
            }
        }
    }

    private void smoothScrollToRow(int position, int top, int duration) {
        // Does nothing while the grid has no children, because the first child's top anchors the
        // calculation.
        if (gridView != null && gridView.getChildCount() != 0) {
            int firstVisiblePosition = gridView.getFirstVisiblePosition();
            View firstChild = gridView.getChildAt(0);
            // Pixel distance that brings the target row to top. Example: columnCount 4, itemHeight
            // 200, position 9 (row 2), first visible 4 (row 1), first child top -30, top 200.
            // Offset = (2-1)*200 - 30 - 200 = -30, so the grid scrolls up 30 px.
            int offset = ((position / columnCount - firstVisiblePosition / columnCount) * itemHeight + firstChild.getTop()) - top;
            gridView.smoothScrollBy(offset, duration);
        }
    }

    /**
     * Clamps the requested cell, stores it, and moves a visible selector to selectorX +
     * column*itemWidth, selectorY + row*itemHeight. It returns false, changing nothing, only when
     * the clamped cell is unchanged and animate is true. So a non-animated call always re-applies
     * the cell.
     */
    private boolean showSelector(int row, int column, boolean animate) {
        if(null == selectorView) return false;;
        Utility.LogD("CustomGridView", String.format("showSelector currentRow=%d, currentColumn=%d, row=%d, column=%d, animated=%s", Integer.valueOf(currentRow), Integer.valueOf(currentColumn), Integer.valueOf(row), Integer.valueOf(column), String.valueOf(animate)));
        if (row < 0)
            row = 0;
        else
        if (row > maxRow)
            row = maxRow;
        if (column < 0)
            column = 0;
        else
        if (column > maxColumn)
            column = maxColumn;
        // Example: with maxRow 2, a request for row 3 clamps to 2. If currentRow is already 2 and
        // animate is true, the else branch returns false.
        if (currentRow != row || currentColumn != column || !animate) {

            currentRow = row;
            currentColumn = column;
            // While the selector is hidden only the row and column are stored;
            // setSelectorVisible(true) places it later.
            if (selectorView.getVisibility() == View.VISIBLE)
                ViewPropertyAnimator.animate(selectorView).x(selectorX + currentColumn * itemWidth).y(selectorY + row * itemHeight).setDuration(!animate ? 0L : 100L).setListener(new AnimationEndListener(this)).start();
            if (firstRowIndicator != null) {
                int visibility;
                // The indicator is hidden while the selector is on the top row.
                if (currentRow == 0)
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                firstRowIndicator.setVisibility(visibility);
            }
            return true;
        } else {
            Utility.LogD("CustomGridView", String.format("showSelector currentRow=%d, currentColumn=%d, row=%d, column=%d", Integer.valueOf(currentRow), Integer.valueOf(currentColumn), Integer.valueOf(row), Integer.valueOf(column)));
            return false;
        }
    }

    /**
     * Keeps at most one child scaled. The previous one goes back to 1.0, and the child at
     * selectedPosition grows to 1.1, over 50 ms when restore is true or at once otherwise. With
     * the selector hidden the target is null, so the highlight is simply removed.
     */
    final void updateHighlight(boolean restore) {
        View v = null;
        if (selectorView != null && selectorView.getVisibility() == View.VISIBLE) {
            v = gridView.getChildForPosition(selectedPosition);
        }
        // If the same child is still the target, nothing is touched, so a running scale animation
        // is not restarted.
        if (highlightedView != v) {
            if (highlightedView != null) {
                // Pending animations are cancelled before the scale is reset so they cannot
                // overwrite the reset.
                ViewPropertyAnimator.animate(highlightedView).cancel();
                ViewHelper.setScaleX(highlightedView, 1.0f);
                ViewHelper.setScaleY(highlightedView, 1.0f);
            }
            if (v != null) {
                ViewPropertyAnimator.animate(v).cancel();
                if (restore) {
                    ViewPropertyAnimator.animate(v).scaleX(1.1f).scaleY(1.1f).setDuration(50).start();
                } else {
                    ViewHelper.setScaleX(v, 1.1f);
                    ViewHelper.setScaleY(v, 1.1f);
                }
            }
            highlightedView = v;
        }
    }

    /**
     * Any queued highlightRunnable is removed first, so only the latest request stays queued. With
     * restore false, updateHighlight runs at once with no animation.
     */
    final void scheduleHighlight(boolean restore) {
        if (gridView != null) {
            gridView.removeCallbacks(highlightRunnable);

            if (restore)
                gridView.postDelayed(highlightRunnable, HIGHLIGHT_DELAY);
            else
                updateHighlight(false);
        }
    }

    /**
     * Re-reads the item count. A focused grid with items shows the selector at its stored cell.
     * With no items, setSelectorVisible returns early, so only showSelector(0, 0, false) takes
     * effect and resets the stored cell to 0,0.
     */
    private void refreshSelectorState() {
        itemCount = getItemCount();
        if (gridView != null && gridView.isFocused()) {
            setSelectorVisible(true);
            return;
        }
        if (itemCount <= 0) {
            setSelectorVisible(false);
            showSelector(0, 0, false);
        }
    }

    /**
     * Before the new data goes in, ImageLoader2's load limit is set to 0..Integer.MAX_VALUE and it
     * is unlocked. Afterwards the scroll state is reset and initSelectionRunnable is posted.
     */
    public final void setItems(List items) {
        if (adapter != null) {
            ImageLoader2.getInstance().setLoadLimit(0, Integer.MAX_VALUE);
            ImageLoader2.getInstance().unlock();
            adapter.setItems(items);
            refreshSelectorState();
            Utility.LogD("CustomGridView", "begin initSelection");
            // Cleared after the refresh. handleDirectionKey swallows presses until dataLoaded is
            // set true again.
            dataLoaded = false;
            gridView.resetScrollState();
            post(initSelectionRunnable);
            // Restarts layout attempts with a fresh retry budget. The removeCallbacks keeps only
            // one initRunnable queued.
            if (!layoutReady) {
                retryCount = 0;
                removeCallbacks(initRunnable);
                postDelayed(initRunnable, 30);
            }
        }
    }

    public final void setDataLoading(boolean loading) {
        isDataLoading = loading;
        Utility.LogD("CustomGridView", "setIsDataLoading " + String.valueOf(isDataLoading));
    }

    public final boolean isAttached() {
        return attached;
    }

    public CustomGridView(Context context) {
        super(context);
    }

    public final int getItemWidth() {
        return itemWidth;
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Unlike setItems, this keeps the selection, scroll state and dataLoaded. Only the item count
     * and selector visibility are refreshed.
     */
    public final void appendItems(List items) {
        if (adapter != null) {
            adapter.appendItems(items);
            refreshSelectorState();
        }
    }

    /**
     * Acts only on TV, with a selector and at least one item. Showing re-places the selector at
     * the stored cell without animation. Either way selectorReady becomes true and the highlight
     * is recomputed at once, which removes the scale when the selector is hidden.
     */
    protected final void setSelectorVisible(boolean show) {
        if (selectorView == null || !Utility.isTV() || itemCount <= 0) {
            return;
        } else {
            Utility.LogD("CustomGridView", "showSelector " + String.valueOf(show));
            if (show) {
                selectorView.setVisibility(VISIBLE);
                showSelector(currentRow, currentColumn, false);
            } else {
                if (Build.VERSION.SDK_INT < 11) {
                    ViewPropertyAnimator.animate(selectorView).cancel();
                    selectorView.clearAnimation();
                }
                selectorView.setVisibility(GONE);
            }
            selectorReady = true;
            scheduleHighlight(false);
            return;
        }
    }

    public final int getItemHeight() {
        return itemHeight;
    }

    public final int getColumnCount() {
        return columnCount;
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final GridAdapter getAdapter() {
        return adapter;
    }

    /**
     * Always targets position 0, at row 0 and column 0. rows is the ceiling of itemCount /
     * columnCount (10 items in 4 columns give 3), and 0 % rows is 0. So the selector goes to the
     * top-left cell and the first row scrolls to offset 0.
     */
    public final void selectFirstItem() {
        if (gridView == null || itemCount == 0)
            return;
        int pos = 0;
        Utility.LogD("CustomGridView", "setSelection pos=" + pos);
        int itemRow = pos / columnCount;
        int column = pos % columnCount;
        int rows;
        if (itemCount % columnCount == 0)
            rows = itemCount / columnCount;
        else
            rows = (itemCount / columnCount) + 1;
        int row = Math.min(maxRow, itemRow % rows);
        showSelector(row, column, false);
        int offset = currentRow * itemHeight;
        selectPosition(pos, offset);
        selectedPosition = pos;
        Utility.LogD("CustomGridView", "setSelection _selectedPos=" + selectedPosition);
        scheduleHighlight(false);
    }

    public final int getItemCount() {
        if (adapter != null)
            return adapter.getDataCount();
        else
            return 0;
    }

    Runnable initSelectionRunnable = new InitSelectionRunnable(this);

    /**
     * Returns true to consume the key. Before layout every key is consumed, other keys return
     * false, ACTION_UP resets lastKeyTime, and other non-down actions are consumed. A press is
     * acted on only when data is loaded, no load is running and both selector flags are true. A
     * move off the data or the column range returns false, so normal key handling continues.
     */
    boolean handleDirectionKey(int keyCode, KeyEvent event) {
        if (!layoutReady) {
            return true;
        }
        int action = event.getAction();
        if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_UP
                && keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }
        if (action != KeyEvent.ACTION_DOWN) {
            if (action == KeyEvent.ACTION_UP) {
                lastKeyTime = 0L;
            }
            return true;
        }
        // keys are swallowed while data is loading or the selector is still moving
        if (!dataLoaded || isDataLoading) {
            return true;
        }
        if (!selectorReady || !selectorMoving) {
            return true;
        }
        lastKeyTime = System.currentTimeMillis();
        int row;
        int column;
        int position;
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Example with columnCount 4 and itemCount 10: down from 5 gives 9. Down from 6 gives
            // 10, which is past the end while row 1 is not the last row (9 / 4 = 2), so it becomes
            // 9. Down from 9 gives 13, the rows match, and the check below rejects it.
            position = selectedPosition + columnCount;
            // moving down from a row above the last one jumps to the last item
            if (position >= itemCount && selectedPosition / columnCount != (itemCount - 1) / columnCount) {
                position = itemCount - 1;
            }
            row = currentRow + 1;
            // The column follows the new position, so a jump to the last item can shift the
            // selector sideways: 6 to 9 changes the column from 2 to 1.
            column = position % columnCount;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            position = selectedPosition - columnCount;
            row = currentRow - 1;
            column = currentColumn;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            position = selectedPosition - 1;
            row = currentRow;
            column = currentColumn - 1;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            position = selectedPosition + 1;
            row = currentRow;
            column = currentColumn + 1;
        } else {
            column = 0;
            row = 0;
            position = 0;
        }
        // Left and right never wrap to another row. For example, LEFT from position 4 in a
        // 4-column grid gives column -1 and is rejected even though position 3 exists. Rows are
        // not checked here; showSelector clamps them.
        if (column < 0 || position < 0 || position >= itemCount || column > maxColumn) {
            return false;
        }
        // Queued scrollEndRunnable and pendingScrollRunnable posts and the current scroll are
        // cancelled before the new move, so only this move's work stays queued.
        gridView.removeCallbacks(scrollEndRunnable);
        gridView.removeCallbacks(pendingScrollRunnable);
        gridView.abortScroll();
        // Both flags drop to false, so further presses are consumed until they are set true again.
        // The no-move branch below restores selectorReady at once.
        selectorReady = false;
        selectorMoving = false;
        selectedPosition = position;
        Utility.LogD("CustomGridView", "_selectedPos=" + selectedPosition);
        boolean needMove = false;
        if (selectorView != null) {
            Utility.LogD("CustomGridView", String.format("needMoveSelector currentRow=%d, currentColumn=%d, row=%d, column=%d", Integer.valueOf(currentRow), Integer.valueOf(currentColumn), Integer.valueOf(row), Integer.valueOf(column)));
            // needMove compares clamped cells. With the selector already at maxRow and row equal
            // to maxRow+1, the clamped cell is unchanged, so the grid scrolls instead.
            int clampedRow = row < 0 ? 0 : row > maxRow ? maxRow : row;
            int clampedColumn = column < 0 ? 0 : column > maxColumn ? maxColumn : column;
            if (currentRow != clampedRow || currentColumn != clampedColumn) {
                needMove = true;
            }
        }
        // Both needMove branches do the same work: the selector animates to its new cell and the
        // target row scrolls to currentRow*itemHeight, each over 100 ms.
        if (needMove && row > maxRow) {
            showSelector(row, column, true);
            smoothScrollToRow(position, currentRow * itemHeight, 100);
        } else if (needMove) {
            showSelector(row, column, true);
            smoothScrollToRow(position, currentRow * itemHeight, 100);
        } else {
            // the selector stays in place, so the grid scrolls under it
            selectorReady = true;
            // This scroll runs for 200 ms, and scrollEndRunnable is queued 10 ms after it should
            // finish.
            smoothScrollToRow(position, currentRow * itemHeight, 200);
            gridView.postDelayed(scrollEndRunnable, 210L);
        }
        scheduleHighlight(true);
        return true;
    }

    /**
     * Does nothing once layoutReady is set or retryCount exceeds 30. While the height is 0 it
     * re-posts initRunnable every 30 ms unless the view is GONE.
     */
    void initLayout() {
        if (!layoutReady && retryCount <= 30) {
            int height = getHeight();
            if (height == 0) {
                if (getVisibility() != View.GONE) {
                    postDelayed(initRunnable, 30L);
                }
            } else {
                // API 11 and later ask the grid directly. Older versions derive the count from
                // width: 1000 px / 240 px items gives 4 columns by integer division.
                if (Build.VERSION.SDK_INT >= 11) {
                    columnCount = gridView.getNumColumns();
                } else {
                    columnCount = gridView.getWidth() / itemWidth;
                }
                if (adapter != null) {
                    adapter.setColumnCount(columnCount);
                }
                gridView.setColumnCount(columnCount);
                // The grid is resized to exactly columnCount items: 4 x 240 = 960, so a 1000 px
                // grid gets width 960.
                int gridWidth = itemWidth * columnCount;
                if (gridWidth != gridView.getWidth()) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                    layoutParams.width = gridWidth;
                    gridView.setLayoutParams(layoutParams);
                }
                // Only full rows count: a 700 px view with 200 px items has 3 rows, so maxRow is
                // 2.
                int visibleRows = height / itemHeight;
                maxColumn = columnCount - 1;
                maxRow = visibleRows - 1;
                // selectorPositioned keeps this placement from running twice; updateItemSize sets
                // it too.
                if (selectorView != null && !selectorPositioned) {
                    int selectorHeight = selectorView.getHeight();
                    int selectorWidth = selectorView.getWidth();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectorView.getLayoutParams();
                    // verticalSpacing / 2 is integer division. Example: spacing 20, offset 30,
                    // itemHeight 200, selector height 60 gives (10+30)*1.1 - 10 - 30 = 4.
                    layoutParams.topMargin = selectorY = (int) ((verticalSpacing / 2 + verticalOffset) * 1.1F - itemHeight * 0.05F - selectorHeight / 2);
                    // Centres the selector on the first column and adds half the width left beside
                    // the resized grid. Example: item 240, selector 280, view 1000, grid 960 gives
                    // 120 - 140 + 20 = 0.
                    layoutParams.leftMargin = selectorX = itemWidth / 2 - selectorWidth / 2 + (getWidth() - gridWidth) / 2;
                    selectorView.setLayoutParams(layoutParams);
                    selectorPositioned = true;
                }
                layoutReady = true;
            }
        }
    }

    /**
     * Runs once after layout with items. It re-posts sizeRunnable every 50 ms until the first
     * child exists with non-zero size, then adopts that size. It resizes the grid and re-places
     * the selector with the same formulas as initLayout. sizeInitialized stops later calls.
     */
    void updateItemSize() {
        if (gridView != null) {
            // Any pending poll is removed so only one stays queued.
            gridView.removeCallbacks(sizeRunnable);
            if (!sizeInitialized && layoutReady && itemCount > 0) {
                View itemView = gridView.getFirstChild();
                if (itemView == null) {
                    gridView.postDelayed(sizeRunnable, 50L);
                } else {
                    int width = itemView.getWidth();
                    int height = itemView.getHeight();
                    if (width != 0 && height != 0) {
                        // When the measured size matches the configured one nothing is recomputed,
                        // but the size still counts as initialised.
                        if (itemWidth != width || itemHeight != height) {
                            itemWidth = width;
                            itemHeight = height;
                            int gridWidth = itemWidth * columnCount;
                            if (gridWidth != gridView.getWidth()) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                                layoutParams.width = gridWidth;
                                gridView.setLayoutParams(layoutParams);
                            }
                            if (selectorView != null) {
                                int selectorHeight = selectorView.getHeight();
                                int selectorWidth = selectorView.getWidth();
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectorView.getLayoutParams();
                                layoutParams.topMargin = selectorY = (int) ((verticalSpacing / 2 + verticalOffset) * 1.1F - itemHeight * 0.05F - selectorHeight / 2);
                                int centerOffset = itemWidth / 2 - selectorWidth / 2;
                                layoutParams.leftMargin = selectorX = (getWidth() - gridWidth) / 2 + centerOffset;
                                selectorView.setLayoutParams(layoutParams);
                                selectorPositioned = true;
                            }
                        }
                        sizeInitialized = true;
                    } else {
                        gridView.postDelayed(sizeRunnable, 50L);
                    }
                }
            }
        }
    }

    Runnable sizeRunnable = new SelectRunnable(this);
    boolean sizeInitialized = false;

    Runnable scrollEndRunnable = new FixPositionRunnable(this);
    Runnable pendingScrollRunnable = new SetSelectionRunnable(this);

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(initRunnable);
        removeCallbacks(pendingScrollRunnable);
        removeCallbacks(sizeRunnable);
        removeCallbacks(scrollEndRunnable);
        removeCallbacks(initSelectionRunnable);
        removeCallbacks(highlightRunnable);
        // The header, footer, empty and loading references are dropped, and isAttached returns
        // false from here on.
        emptyView = null;
        loadingView = null;
        footerView = null;
        headerView = null;
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        // Becoming visible or invisible before layout is ready restarts layout attempts with a
        // fresh budget. Going GONE schedules nothing here.
        if (visibility != View.GONE && !layoutReady) {
            retryCount = 0;
            removeCallbacks(initRunnable);
            postDelayed(initRunnable, 30L);
        }
        super.setVisibility(visibility);
    }

    /**
     * Time of the last handled press in milliseconds. A key up resets it to 0.
     */
    long lastKeyTime;
}
