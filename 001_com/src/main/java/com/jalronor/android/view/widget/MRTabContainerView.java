/*
 * A vertical tab strip driven by the D-pad. Tab views are found by id (index plus idOffset): Up
 * and Down move the selection through selectTab, and Center or Enter activates the selected tab.
 * selectTab marks the new tab, unmarks the previous one, can scroll the nearest enclosing
 * ScrollView to the tab, notifies the select listener and slides an indicator image to it. With
 * disableSelected set, selecting also disables the tab and records lastSelected; otherwise only
 * Center or Enter does that. Gaining focus reselects lastSelected without animation, and losing
 * focus hides the indicator and unmarks the tab.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.moliexercise.android.R;

public class MRTabContainerView extends RelativeLayout
{
  private View.OnClickListener onTabSelectListener;

  // Tab views use (index + idOffset) as their view id
  private final int idOffset;

  /**
   * The tab reselected whenever the container gains focus.
   */
  private int lastSelected;

  /**
   * Index of the tab currently marked selected. selectTab moves it only when the requested tab
   * exists.
   */
  private int selectedIndex;

  private ImageView indicatorView;

  private RelativeLayout indicatorContainer;

  private int tabCount;

  /**
   * When true, selecting a tab disables it and makes it the one restored on focus, and Center and
   * Enter then only consume the key.
   */
  private boolean disableSelected;

  private boolean scrollToTab;

  private int tabLayoutRes;

  private int tabBgLayoutRes;

  private int scrollMarginTop;

  private int scrollMarginBottom;

  private int offsetX;

  private int offsetY;

  private boolean scaleToTextEnabled;

  private int offsetStart;

  private View.OnClickListener onTabActivateListener;

  public MRTabContainerView(Context context,AttributeSet attrs)
  {
      this(context, attrs, 0);
  }

  public MRTabContainerView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.idOffset = 1000;
      this.lastSelected = 0;
      this.selectedIndex = 0;
      this.indicatorView = null;
      this.indicatorContainer = null;
      this.tabCount = 0;
      this.disableSelected = false;
      this.scrollToTab = false;
      this.tabLayoutRes = R.layout.tab_layout;
      this.tabBgLayoutRes = R.layout.tabbg_layout;
      this.scrollMarginTop = 0;
      this.scrollMarginBottom = 0;
      this.offsetX = 0;
      this.offsetY = 0;
      this.scaleToTextEnabled = false;
      // Focusable in touch mode as well, so the container itself can hold focus and receive the
      // D-pad keys handled below.
      setFocusable(true);
      setFocusableInTouchMode(true);
      if (attrs != null)
      {
          // Styleable indices are 0 scrollToTab, 1 disableSelected, 2 scaleToTextEnabled, 3 and 4
          // layout resources, 5 and 6 x and y offsets, 7 and 8 scroll margins, and 9 offsetStart.
          // Absent attributes keep the defaults set above.
          TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabContainerView);
          if (a.hasValue(0)) {
              this.scrollToTab = a.getBoolean(0, false);
          }
          if (a.hasValue(1)) {
              this.disableSelected = a.getBoolean(1, true);
          }

          if (a.hasValue(3)) {
              this.tabLayoutRes = a.getResourceId(3, R.layout.tab_layout);
          }
          if (a.hasValue(4)) {
              this.tabBgLayoutRes = a.getResourceId(4, R.layout.tabbg_layout);
          }
          if (a.hasValue(5)) {
              this.offsetX = a.getDimensionPixelOffset(5, 0);
          }
          if (a.hasValue(6)) {
              this.offsetY = a.getDimensionPixelOffset(6, 0);
          }
          if (a.hasValue(7)) {
              this.scrollMarginTop = a.getDimensionPixelSize(7, 0);
          }

          if (a.hasValue(8)) {
              this.scrollMarginBottom = a.getDimensionPixelSize(8, 0);
          }
          if (a.hasValue(9))
              this.offsetStart = a.getDimensionPixelOffset(9, 0);
          if (a.hasValue(2)) {
              this.scaleToTextEnabled = a.getBoolean(2, false);
          }
          a.recycle();
      }

  }

  private void selectTab(int index, boolean animate, long duration)
  {
      View tab = findViewById(index + this.idOffset);
      // A tab that is already selected skips the marking step, but the scroll, listener and
      // indicator steps below still run.
      if (tab != null)
          if (!tab.isSelected())
          {
              tab.setSelected(true);
              if (this.disableSelected)
                  tab.setEnabled(false);
              if (this.selectedIndex != index)
              {
                  View previousTab = findViewById(this.idOffset + this.selectedIndex);
                  if (previousTab != null)
                  {
                      previousTab.setSelected(false);
                      if (this.disableSelected)
                          previousTab.setEnabled(true);
                  }

              }

              this.selectedIndex = index;

              if (this.disableSelected)
                  this.lastSelected = index;
          }

      if (this.scrollToTab)
      {
          // Walk up to the nearest enclosing ScrollView
          ViewParent parent;
          // Stops at the first ScrollView ancestor, or at a parent that is not a View.
          for (parent = getParent(); (parent != null) && !(parent instanceof ScrollView) && (parent instanceof View); parent = parent.getParent())
          {
          }
          if ((parent != null) && (parent instanceof ScrollView))
          {
              ScrollView scrollView = (ScrollView)parent;
              View selectedTab = findViewById(this.idOffset + this.selectedIndex);
              if (selectedTab != null)
              {
                  // The rectangle is the tab's vertical span widened by the margins, in this
                  // container's coordinates. A tab at top 300 with height 60 and margins 20 and 40
                  // asks for 280 to 400.
                  int top = selectedTab.getTop() - this.scrollMarginTop;
                  int width = getWidth();
                  int tabTop = selectedTab.getTop();
                  int bottom = selectedTab.getHeight() + tabTop + this.scrollMarginBottom;
                  Rect rect = new Rect(0, top, width, bottom);
                  scrollView.requestChildRectangleOnScreen(this, rect, false);
              }
          }
      }
      // No tab found means no callback, but reselecting a tab that is already selected still
      // notifies the listener.
      if ((this.onTabSelectListener != null) && (tab != null))
          this.onTabSelectListener.onClick(tab);
      // The indicator moves only once it has been laid out with a height.
      if ((this.indicatorView != null) && (this.indicatorView.getHeight() > 0))
      {
          View selectedTab = findViewById(this.selectedIndex + this.idOffset);
          if (selectedTab != null)
          {
              if (this.indicatorView.getVisibility() != View.VISIBLE)
                  this.indicatorView.setVisibility(View.VISIBLE);
              ViewPropertyAnimator animator = this.indicatorView.animate();
              if (animate)
                  animator.setDuration(duration);
              else
                  animator.setDuration(0L);
              // Centers the indicator on the tab vertically. Tab top 100, tab height 60 and
              // indicator height 20 give y = 100 + 30 - 10 = 120.
              animator.y(selectedTab.getTop() + selectedTab.getHeight() / 2 - this.indicatorView.getHeight() / 2);
              if ((this.scaleToTextEnabled) && ((selectedTab instanceof TextView)))
              {
                  // A 100 px tab and a 40 px indicator give scale 2.4 * 100 / 40 = 6.0. x is the
                  // tab center minus 1.15 times the indicator height.
                  animator.scaleX(2.4F * selectedTab.getWidth() / this.indicatorView.getWidth());
                  int left = selectedTab.getLeft();
                  animator.x(left + selectedTab.getWidth() / 2 - this.indicatorView.getHeight() * 1.15F);
              }
              animator.start();
          }
      }
  }

  public boolean dispatchKeyEvent(KeyEvent event) {
      return super.dispatchKeyEvent(event);
  }

  protected void onAttachedToWindow() {
      super.onAttachedToWindow();
  }

  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
      super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
      if (gainFocus) {
          // Focus gain uses no animation, so the indicator jumps straight to the restored tab.
          selectTab(this.lastSelected, false, 0L);
      } else {
          if (this.indicatorView != null) {
              // INVISIBLE keeps the indicator's laid-out height, so the height check in
              // selectTab still passes later.
              this.indicatorView.setVisibility(View.INVISIBLE);
          }
          // Only the selected mark is removed and selectedIndex is kept; focus gain reselects
          // lastSelected, not selectedIndex.
          View tab = findViewById(this.idOffset + this.selectedIndex);
          if (tab != null)
              tab.setSelected(false);
      }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Held keys animate in 20 ms instead of 200 ms. The key
      // is consumed even at either end.
      if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
          // Moving down needs a view with the next id, so the end of the strip is found by lookup
          // rather than by tabCount.
          if (findViewById(1 + this.selectedIndex + this.idOffset) != null) {
              long duration = 200L;
              if (event.getRepeatCount() != 0)
                  duration = 20L; 
              selectTab(1 + this.selectedIndex, true, duration);
          }
         return true;
      } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
    	  if (this.selectedIndex > 0) {
              long duration = 200L;
              if (event.getRepeatCount() != 0) {
                  duration = 20L;
              }
              selectTab(-1 + this.selectedIndex, true, duration);
          }
         return true;
      } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)){
          int index = this.selectedIndex;
          if (!this.disableSelected) {
              View tab = findViewById(index + this.idOffset);
              // A tab that is already disabled is not activated again, but the activate listener
              // below still receives it.
              if ((tab != null) && (tab.isEnabled()))
              {
                  tab.setEnabled(false);
                  if (this.lastSelected != index) {
                      View previousTab = findViewById(this.lastSelected + this.idOffset);
                      if (previousTab != null) {
                          previousTab.setEnabled(true);
                      }
                  }
                  this.lastSelected = index;
              }

              if ((this.onTabActivateListener != null) && (tab != null))
              {
                  this.onTabActivateListener.onClick(tab);
              }
          }
          return true;
      }
      else
      {
         return super.onKeyDown(keyCode, event);
      }
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
      return super.onKeyUp(keyCode, event);
  }
}
