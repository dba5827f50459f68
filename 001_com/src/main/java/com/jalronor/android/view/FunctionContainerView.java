/*
 * Puts up and down arrow images around an MRScrollView to show whether more content lies above or
 * below. After inflation it registers itself as the scroll view's listener, and each reported
 * position updates the two arrows.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.moliexercise.android.R;
import com.jalronor.android.view.widget.MRScrollView;
import com.jalronor.android.view.widget.OnPositionChangeListener;

public class FunctionContainerView extends RelativeLayout implements OnPositionChangeListener
{
	private ImageView upImageView;
	private ImageView downImageView;
	private MRScrollView contentScrollView;
	private LinearLayout contentLayout;
	
	public FunctionContainerView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	public FunctionContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FunctionContainerView(Context context) {
		super(context);
	}
	
	@Override
	public final void onPositionChanged(int position)
	{
		// Positions are ignored until the scroll view has been found.
		if(contentScrollView == null)
			return;
				
		if(upImageView != null)
			upImageView.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
		
		if(downImageView != null)
		{
			int range = contentScrollView.getScrollRange();
			// With a range of 300, position 120 shows the down arrow and position 300 hides it; a
			// range of 0 leaves the down arrow as it was.
			if(range > 0)
				downImageView.setVisibility(position >= range ? View.INVISIBLE : View.VISIBLE);
		}
	}
	
	@Override 
	protected void onAttachedToWindow() {		
		super.onAttachedToWindow();
	}
    
    protected void onDetachedFromWindow() {
    	
    	super.onDetachedFromWindow();
    }
    
    @Override
    protected void onFinishInflate() {        
		super.onFinishInflate();
		if (!this.isInEditMode()) {
			upImageView = (ImageView) findViewById(R.id.UpImageView);
			downImageView = (ImageView) findViewById(R.id.DownImageView);
			contentScrollView = (MRScrollView) findViewById(R.id.ContentScrollView);
			contentLayout = (LinearLayout) findViewById(R.id.ContentLayout);
			if(contentScrollView != null) 
			{
				contentScrollView.setScrollListener(this);
			}
		}
    }
}
