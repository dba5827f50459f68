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
   * lastSelected is the activated tab that focus returns to; selectedIndex is the tab currently
   * highlighted.
   */
  private int lastSelected;

  private int selectedIndex;

  private ImageView indicatorView;

  private RelativeLayout indicatorContainer;

  private int tabCount;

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

  public MRTabContainerView(Context paramContext,AttributeSet paramAttributeSet)
  {
      this(paramContext, paramAttributeSet, 0);
  }

  public MRTabContainerView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
      super(paramContext, paramAttributeSet, paramInt);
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
      setFocusable(true);
      setFocusableInTouchMode(true);
      if (paramAttributeSet != null)
      {
          TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.TabContainerView);
          if (localTypedArray.hasValue(0)) {
              this.scrollToTab = localTypedArray.getBoolean(0, false);
          }
          if (localTypedArray.hasValue(1)) {
              this.disableSelected = localTypedArray.getBoolean(1, true);
          }

          if (localTypedArray.hasValue(3)) {
              this.tabLayoutRes = localTypedArray.getResourceId(3, R.layout.tab_layout);
          }
          if (localTypedArray.hasValue(4)) {
              this.tabBgLayoutRes = localTypedArray.getResourceId(4, R.layout.tabbg_layout);
          }
          if (localTypedArray.hasValue(5)) {
              this.offsetX = localTypedArray.getDimensionPixelOffset(5, 0);
          }
          if (localTypedArray.hasValue(6)) {
              this.offsetY = localTypedArray.getDimensionPixelOffset(6, 0);
          }
          if (localTypedArray.hasValue(7)) {
              this.scrollMarginTop = localTypedArray.getDimensionPixelSize(7, 0);
          }

          if (localTypedArray.hasValue(8)) {
              this.scrollMarginBottom = localTypedArray.getDimensionPixelSize(8, 0);
          }
          if (localTypedArray.hasValue(9))
              this.offsetStart = localTypedArray.getDimensionPixelOffset(9, 0);
          if (localTypedArray.hasValue(2)) {
              this.scaleToTextEnabled = localTypedArray.getBoolean(2, false);
          }
          localTypedArray.recycle();
      }

  }

  private void selectTab(int paramInt, boolean paramBoolean, long paramLong)
  {
      // The literal 1000 used throughout must stay equal to idOffset.
      View localView = findViewById(paramInt + 1000);
      if (localView != null)
          if (!localView.isSelected())
          {
              localView.setSelected(true);
              // With disableSelected, the selected tab is also disabled and lastSelected follows
              // selection, so selecting and activating coincide.
              if (this.disableSelected)
                  localView.setEnabled(false);
              if (this.selectedIndex != paramInt)
              {
                  View localView2 = findViewById(1000 + this.selectedIndex);
                  if (localView2 != null)
                  {
                      localView2.setSelected(false);
                      if (this.disableSelected)
                          localView2.setEnabled(true);
                  }

              }

              this.selectedIndex = paramInt;

              if (this.disableSelected)
                  this.lastSelected = paramInt;
          }

      if (this.scrollToTab)
      {
          // Walk up to the nearest enclosing ScrollView
          ViewParent localParent;
          // Stops at the first ScrollView ancestor, or at a parent that is not a View, such as the
          // root.
          for (localParent = getParent(); (localParent != null) && !(localParent instanceof ScrollView) && (localParent instanceof View); localParent = localParent.getParent())
          {
          }
          if ((localParent != null) && (localParent instanceof ScrollView))
          {
              ScrollView localScrollView = (ScrollView)localParent;
              View localView1 = findViewById(1000 + this.selectedIndex);
              if (localView1 != null)
              {
                  // The rectangle is in this container's coordinates and covers the tab plus
                  // margins. For example, top 200, height 50 and margins 20/30 gives 180 to 280.
                  int i = localView1.getTop() - this.scrollMarginTop;
                  int j = getWidth();
                  int k = localView1.getTop();
                  int m = localView1.getHeight() + k + this.scrollMarginBottom;
                  Rect localRect = new Rect(0, i, j, m);
                  localScrollView.requestChildRectangleOnScreen(this, localRect, false);
              }
          }
      }
      // Fires for the requested tab even if it was already selected, but only when that view
      // exists.
      if ((this.onTabSelectListener != null) && (localView != null))
          this.onTabSelectListener.onClick(localView);
      // The indicator moves only once it has been laid out, meaning its height is greater than 0.
      if ((this.indicatorView != null) && (this.indicatorView.getHeight() > 0))
      {
          View localView4 = findViewById(this.selectedIndex + 1000);
          if (localView4 != null)
          {
              if (this.indicatorView.getVisibility() != 0)
                  this.indicatorView.setVisibility(0);
              ViewPropertyAnimator localViewPropertyAnimator = this.indicatorView.animate();
              if (paramBoolean)
                  localViewPropertyAnimator.setDuration(paramLong);
              else
                  localViewPropertyAnimator.setDuration(0L);
              // Centres the indicator on the tab vertically. For example, tab top 200, height 50
              // and indicator 10 gives y = 220.
              localViewPropertyAnimator.y(localView4.getTop() + localView4.getHeight() / 2 - this.indicatorView.getHeight() / 2);
              if ((this.scaleToTextEnabled) && ((localView4 instanceof TextView)))
              {
                  // Stretches the indicator to 2.4 times the tab width. Its x is the tab centre
                  // minus 1.15 indicator heights.
                  localViewPropertyAnimator.scaleX(2.4F * localView4.getWidth() / this.indicatorView.getWidth());
                  int m = localView4.getLeft();
                  localViewPropertyAnimator.x(m + localView4.getWidth() / 2 - this.indicatorView.getHeight() * 1.15F);
              }
              localViewPropertyAnimator.start();
          }
      }
  }

  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
      return super.dispatchKeyEvent(paramKeyEvent);
  }

  protected void onAttachedToWindow() {
      super.onAttachedToWindow();
  }

  protected void onFocusChanged(boolean paramBoolean, int paramInt, Rect paramRect) {
      super.onFocusChanged(paramBoolean, paramInt, paramRect);
      if (paramBoolean) {
          // Focus gain re-selects the activated tab without animation.
          selectTab(this.lastSelected, false, 0L);
      } else {
          if (this.indicatorView != null) {
              // 4 is INVISIBLE. It keeps the indicator's laid-out height, so the height check in
              // selectTab still passes later.
              this.indicatorView.setVisibility(4);
          }
          View localView = findViewById(1000 + this.selectedIndex);
          if (localView != null)
              localView.setSelected(false);
      }
  }

  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
      // 20 is DPAD_DOWN and 19 is DPAD_UP. Held keys animate in 20 ms instead of 200 ms. The key
      // is consumed even at either end.
      if (paramInt == 20) {
          if (findViewById(1 + this.selectedIndex + 1000) != null) {
              long l = 200L;
              if (paramKeyEvent.getRepeatCount() != 0)
                  l = 20L; 
              selectTab(1 + this.selectedIndex, true, l);
          }
         return true;
      } else if (paramInt == 19) {
    	  if (this.selectedIndex > 0) {
              long l = 200L;
              if (paramKeyEvent.getRepeatCount() != 0) {
                  l = 20L;
              }
              selectTab(-1 + this.selectedIndex, true, l);
          }
         return true;
      } else if ((paramInt == 23) || (paramInt == 66)){
          int i = this.selectedIndex;
          if (!this.disableSelected) {
              View localView = findViewById(i + 1000);
              if ((localView != null) && (localView.isEnabled()))
              {
                  localView.setEnabled(false);
                  if (this.lastSelected != i) {
                      View localView2 = findViewById(this.lastSelected + 1000);
                      if (localView2 != null) {
                          localView2.setEnabled(true);
                      }
                  }
                  this.lastSelected = i;
              }

              if ((this.onTabActivateListener != null) && (localView != null))
              {
                  this.onTabActivateListener.onClick(localView);
              }
          }
          return true;
      }
      else
      {
         return super.onKeyDown(paramInt, paramKeyEvent);
      }
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
      return super.onKeyUp(keyCode, event);
  }
}
