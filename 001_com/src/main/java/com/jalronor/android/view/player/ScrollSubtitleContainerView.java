/*
 * Holds a horizontal row of subtitle TextViews in a LinearLayout and moves it with linear
 * translate animations. Callers add items with addSubtitle, set the type, speed and repeat count,
 * pick a start offset with resetScroll, then call startScroll, which posts a SubtitleScrollTask.
 * clearSubtitles cancels the animation, removes the texts and drops the container reference, so
 * later scroll and add calls return early. That also happens on detach.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.model.ScrollSubtitleData;

public class ScrollSubtitleContainerView extends RelativeLayout {
	
	/**
	 * The x offset the next animation starts from, set by resetScroll.
	 */
	int scrollOffset;
	/**
	 * Cached container width; 0 means startScroll measures it again.
	 */
	int contentWidth;	
	boolean paused;
	int scrollSpeed;	
	/**
	 * Extra runs of the animation; only values above 0 are applied.
	 */
	int repeatCount;
	LinearLayout subtitleContainer;
	ScrollSubtitleData.ScrollerType scrollerType;
	
	public ScrollSubtitleContainerView(Context context) {
		super(context);
	}
	
	public ScrollSubtitleContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ScrollSubtitleContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// Runs a linear horizontal scroll of the container from the current offset to toXDelta
	void startScrollAnimation(float toXDelta, long duration) {
		if (this.subtitleContainer != null) {
			// Clearing the old animation first keeps two animations from running on the container
			// at once.
			this.subtitleContainer.clearAnimation();
			TranslateAnimation animation = new TranslateAnimation(this.scrollOffset, toXDelta, 0, 0);
			animation.setDuration(duration);
			animation.setInterpolator(new LinearInterpolator());
			if (this.repeatCount > 0) {
				animation.setRepeatCount(this.repeatCount);
			}
			animation.setAnimationListener(new SubtitleAnimationListener(this));
			this.subtitleContainer.startAnimation(animation);
		}
	}
	
	public final void startScroll() {
		if (this.subtitleContainer == null || this.subtitleContainer.getChildCount() == 0) {
			return;
		}
		// A speed of 0 disables scrolling entirely.
		if (this.scrollSpeed == 0) {
			return;
		}
		// The width is read once and cached. resetContentWidth sets it back to 0 so the next start
		// measures it again, for example after subtitles change.
		if (this.contentWidth == 0) {
			this.contentWidth =  this.subtitleContainer.getWidth();
		}
		// The scroll distance and the animation start happen in the posted task.
		this.post(new SubtitleScrollTask(this));
	}
	
	public final void resetScroll(int startPosition) {
		if (this.subtitleContainer == null || this.subtitleContainer.getChildCount() == 0) {
			return;
		}
		
		//水平滚动的重置
		if (this.scrollerType == ScrollSubtitleData.ScrollerType.ScrollFromRightToLeft
			|| this.scrollerType == ScrollSubtitleData.ScrollerType.ScrollFromRightToLeft_FromOut) {
			// The scroll view is looked up by id each time and skipped if the layout has none.
			HorizontalScrollView hsv= (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
			if (hsv != null) {
				hsv.scrollTo(0, 0);
			}
		}
		
		// A positive start offset hides the container. The offset is stored either way for the
		// next animation.
		if (startPosition > 0) {
			subtitleContainer.setVisibility(INVISIBLE);
		}
		this.scrollOffset = startPosition;
	}

	/**
	 * Items with an empty message, a null item or no container are skipped.
	 */
	public final void addSubtitle(ScrollSubtitleData.ScrollSubtitleItemData data) {
		if (data == null || this.subtitleContainer == null || Utility.stringIsEmpty(data.message)) {
			return;
		}
		TextView tv = (TextView)LayoutInflater.from(this.getContext()).inflate(R.layout.scrollsubtitletext_layout,null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// A margin of 0 or more is used as the left margin; a negative margin keeps the default.
		if (data.margin >= 0) {
			param.leftMargin = data.margin; 
		}
        subtitleContainer.addView(tv, param);
        tv.setText(data.message);

        // A color of 0 or a font size of 0 or less keeps the text layout's own values.
        if(data.mTextColor != 0)
        	tv.setTextColor(data.mTextColor);
        if(data.mTextFontSize > 0) {
        	try {
	        	// The size comes from a dimension resource chosen by the item. Any lookup failure
	        	// is swallowed, so the layout's default size stays.
	        	float size = this.getContext().getResources().getDimension(data.getTestSizeResId());
	        	if(size > 0)
	        		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        	}
        	catch(Exception e)
        	{}
        }
        
    	// A gradient background is applied to every added text, whatever its color settings.
    	AppHelper.setBackgroundGradient(data.mStartColor, data.mEndColor, data.mColorOrientation, tv);        
	}
	
	public final void setScrollerType(ScrollSubtitleData.ScrollerType type)
	{
		this.scrollerType = type;
	}
	
	/**
	 * Resets the paused flag and repeat count, so the next set of subtitles starts with neither.
	 */
	public final void clearSubtitles() {
		this.paused = false;
		this.repeatCount = 0;
		if (subtitleContainer != null) {
			Animation a = subtitleContainer.getAnimation();
			if (a != null) {
				try{
					// The listener is removed before cancel, so this cancellation does not reach
					// SubtitleAnimationListener.
					a.setAnimationListener(null);
					a.cancel();
					if(subtitleContainer!=null)
						subtitleContainer.clearAnimation();
				}catch(StackOverflowError e){;
        		}catch (Exception e){;
        		}
			}
			if (subtitleContainer != null && subtitleContainer.getChildCount() > 0) {
				subtitleContainer.removeAllViews();
			}
		}
		// With the container reference gone, this view cannot hold subtitles again, because
		// onFinishInflate does not run twice.
		subtitleContainer = null;		
	}
	
	public final void setRepeatCount(int count) {
		repeatCount = count;
	}
	
	public final void pauseScroll() {
		paused = true;
	}
	
	public final void setScrollSpeed(int speed)
	{
		scrollSpeed = speed;
	}
	
	public final void resetContentWidth() {
		contentWidth = 0;
	}
	
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	protected void onDetachedFromWindow() {
		// Stops and clears the subtitles before the child views are removed.
		clearSubtitles();
		removeAllViews();
		super.onDetachedFromWindow();
	}
		
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Edit mode leaves the container null, which turns every scroll and add call into a no-op.
		if (!this.isInEditMode()) {
			this.subtitleContainer = (LinearLayout)this.findViewById(R.id.scrollsubtitlecontainer);	
		}	
	}
	
}
