/*
 * A container that pairs a ListView with a separate selector view drawn over it, and moves that
 * selector row by row instead of using the list's own highlight. The selector sits at row
 * currentPosition, which is clamped to 0..maxPosition, at a y of currentPosition times itemHeight.
 * selectPosition picks a row for a target item and then scrolls the list so that item lines up
 * under the selector. Both children are looked up in onFinishInflate, so every delegating setter
 * tolerates a null listView. The selector is shown only on TV when the adapter has items.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;

public class MRListView extends RelativeLayout
{
  protected View selectorView = null;
  public ListView listView = null;
  protected int currentPosition = 0;

  /**
   * Index of the lowest selector row. It stays 3 until measureVisibleRows replaces it using the
   * real list height.
   */
  protected int maxPosition = 3;
  protected int itemHeight = 0;
  protected int topPosition = 0;
  protected int itemCount = 0;
  protected BaseAdapter adapter = null;
  public boolean sizeMeasured = false;
  View.OnKeyListener keyListener = null;
  protected boolean isLocked = false;
  long lastUpdateTime;
  /**
   * Extra pixels added to the selector's y. Only the API 14+ path applies it; the
   * TranslateAnimation path moves from row to row without it.
   */
  private int offset = 0;
  OnFocusStateListener scrollCallback;

  public Runnable layoutRunnable = new MRListUpdateRunnable(this);
  public Runnable deferredRunnable = new MRListSelectRunnable(this);

  public MRListView(Context context){
      super(context);
  }

  public MRListView(Context context,AttributeSet attrs)
  {
      super(context, attrs);
  }

  public MRListView(Context context, AttributeSet attrs, int defStyleRes) {
      super(context, attrs, defStyleRes);
  }

  /**
   * Returns true only when the clamped row differs from the current one, and currentPosition is
   * updated before animating. For example, with maxPosition 3, row 7 becomes 3 and row -2 becomes
   * 0.
   */
  private boolean moveSelector(int pos, boolean withAnimation) {
      boolean moved = false;
      if (this.selectorView != null) {
          int row = pos;
          if (row < 0)
              row = 0;
          else if (row > this.maxPosition)
              row = this.maxPosition;
          if (this.currentPosition != row) {
              int curPos = this.currentPosition;
              this.currentPosition = row;
              if (Build.VERSION.SDK_INT >= 14) {
                  ViewPropertyAnimator animator = this.selectorView.animate();
                  // Cancels any move still running so it cannot finish after this one.
                  animator.cancel();
                  if (withAnimation) {
                      animator.setDuration(200L);
                      animator.y(this.currentPosition * this.itemHeight + this.offset);
                      animator.start(); } else {
                      this.selectorView.setY(this.currentPosition * this.itemHeight + this.offset);
                  }
              } else {
                  this.selectorView.clearAnimation();
                  // Translates from the old row to the new one relative to the layout position.
                  // fillAfter keeps the result, since the view itself is not moved.
                  TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, curPos * this.itemHeight, this.currentPosition * this.itemHeight);
                  animation.setFillAfter(true);
                  if (withAnimation)
                      animation.setDuration(200L);
                  else
                      animation.setDuration(0L);
                  // A hidden selector is not animated, although currentPosition has still changed;
                  // setSelectorVisible reapplies the current row later.
                  if (this.selectorView.getVisibility() == View.VISIBLE)
                      this.selectorView.startAnimation(animation);
              }
              moved = true;
          }
      }
      return moved;
  }

  static boolean moveSelectorAnimated(MRListView view, int pos) {
      return view.moveSelector(pos, true);
  }

  // Works out how many rows fit in the list; retries until the list has a height
  static void measureVisibleRows(MRListView view) {
      // Once sizeMeasured is set this does nothing. A 500 px list with 100 px rows gives
      // maxPosition 500/100-1 = 4, which is rows 0..4. itemHeight must already be positive, as set
      // through addBlankFooter.
      if (!view.sizeMeasured) {
          int height = view.listView.getHeight();
          if (height == 0) {
              view.postDelayed(view.layoutRunnable, 100L);
          } else {
              view.maxPosition = height / view.itemHeight - 1;
              view.sizeMeasured = true;
          }
      }
  }

  /**
   * Also records the row height and selector offset that all positioning uses, so it needs to run
   * before measuring or selecting. The blank footer is 1.7 rows tall, for example 170 px for 100
   * px rows. It is added as non-selectable, and only once the list view has been found.
   */
  protected final void addBlankFooter(int itemHeight, int offset, View.OnKeyListener l) {
      this.keyListener = l;
      this.offset = offset;
      this.itemHeight = itemHeight;
      if (this.listView != null) {
          LayoutInflater inflater = LayoutInflater.from(getContext());
          View footer = inflater.inflate(R.layout.pickerlist_blankview, null);
          View layout = footer.findViewById(R.id.BlankLayout);
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(this.itemHeight * 1.7D));
          layout.setLayoutParams(layoutParams);
          this.listView.addFooterView(footer, null, false);
      }
  }

  protected final void addBlankFooterSimple(int itemHeight, View.OnKeyListener listener) {
      addBlankFooter(itemHeight, 0, listener);
  }

  public final void setOnScrollListener(AbsListView.OnScrollListener l) {
      if (this.listView != null)
          this.listView.setOnScrollListener(l);
  }

  public final void setOnItemClickListener(AdapterView.OnItemClickListener l) {
      if (this.listView != null) {
          this.listView.setOnItemClickListener(l);
      }
  }

  public final void setOnItemSelectedListener(AdapterView.OnItemSelectedListener l) {
      if (this.listView != null)
          this.listView.setOnItemSelectedListener(l);
  }

  public final void setAdapter(BaseAdapter adapter) {
      this.adapter = adapter;
      if (this.listView != null)
          this.listView.setAdapter(adapter);
  }

  public final void setScrollCallback(OnFocusStateListener callback) {
      this.scrollCallback = callback;
  }

  public final void setSelectorVisible(boolean visible) {
      // Nothing changes unless a selector exists, the device is a TV and there are items.
      if ((this.selectorView != null) && (Utility.isTV()) && (this.itemCount > 0))
          if (Build.VERSION.SDK_INT >= 14) {
              this.selectorView.setVisibility(visible ? View.VISIBLE : View.GONE);
          } else if (visible) {
              this.selectorView.setVisibility(View.VISIBLE);
              // A zero-length translation to the current row restores the selector's position,
              // because on the old-API path that position lives only in the fill-after animation.
              TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, this.currentPosition * this.itemHeight, this.currentPosition * this.itemHeight);
              animation.setFillAfter(true);
              animation.setDuration(0L);
              this.selectorView.startAnimation(animation);
          } else {
              this.selectorView.clearAnimation();
              this.selectorView.setVisibility(View.GONE);
          }
  }

  public final void selectPosition(int position) {
      if ((this.listView == null) || (this.itemCount == 0))
          return;
      // Positions past the end wrap to the first item.
      if (position >= this.itemCount)
          position = 0;
      // Picks the selector row for the target. For example, with 10 items, maxPosition 3 and
      // currentPosition 2: position 8 keeps row 2, and position 9 gives 9-10+3+1=3, the last row.
      int lastRow = Math.min(this.maxPosition, this.itemCount - 1);
      int row = 0;
      if (position <= 0)
          row = 0;
      else if (position + lastRow - this.currentPosition >= this.itemCount)
          row = position - this.itemCount + lastRow + 1;
      else if (position - this.currentPosition < 0)
          row = position;
      else
          row = this.currentPosition;

      // Row 0 is kept only for item 0, and any other target that maps to row 0 uses row 1, which
      // leaves the previous item in row 0. For example, with currentPosition 0 and target 5 of 10
      // items, the selector goes to row 1.
      moveSelector((row == 0) && (position > 0) ? 1 : row, false);
      // Uses currentPosition after moveSelector has clamped it, so the target item's top lines up
      // with the selector row.
      this.listView.setSelectionFromTop(position, this.currentPosition * this.itemHeight);
      this.topPosition = position;
  }

  public final BaseAdapter getAdapter() {
      return this.adapter;
  }

  protected final void updateItemCount() {
      // itemCount is set only here, and selectPosition and setSelectorVisible depend on it, so
      // this needs calling after the adapter or its data changes.
      this.itemCount = (this.adapter != null ? this.adapter.getCount() : 0);
      if ((!Utility.isTV()) || (this.selectorView == null) || (this.itemCount <= 0)) {
          if (this.selectorView != null)
              this.selectorView.setVisibility(View.GONE);
      } else
          this.selectorView.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Runs layoutRunnable 100 ms after attach; onDetachedFromWindow removes it so it cannot run on
    // a detached view.
    postDelayed(this.layoutRunnable, 100L);
  }

  @Override
  protected void onDetachedFromWindow()
  {
    removeCallbacks(this.layoutRunnable);
    super.onDetachedFromWindow();
  }

  @Override
  protected void onFinishInflate() {
      super.onFinishInflate();
      if (!isInEditMode()) {
          // The layout must contain children with ids ListViewSelector and ListView.
          this.selectorView = findViewById(R.id.ListViewSelector);
          this.listView = ((ListView)findViewById(R.id.ListView));
          this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
          this.listView.setSmoothScrollbarEnabled(true);
          // Key and focus events of the inner list go to helper listeners that hold this
          // container.
          this.listView.setOnKeyListener(new MRListKeyListener(this));
          this.listView.setOnFocusChangeListener(new MRListFocusListener(this));
      }
  }
}
