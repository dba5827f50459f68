/*
 * A list row that passes its own selected state on to the checked title text inside it, so the
 * title can show its selected look when the row is selected; that child is looked up once, after
 * inflation.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.moliexercise.android.R;

public class EpisodeTitleView extends LinearLayout 
{
	private CheckedTextView titleView;
    public EpisodeTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EpisodeTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodeTitleView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {        
		super.onFinishInflate();
		titleView = (CheckedTextView)this.findViewById(R.id.episode_title);
    }
    
    @Override
    public void setPressed(boolean pressed)
    {
    	super.setPressed(pressed);
    }
    
    @Override
    public void setSelected(boolean selected)
    {
    	super.setSelected(selected);
    	// titleView stays null until onFinishInflate runs, and also when the layout has no
    	// episode_title child; the row's own state still changes.
    	if(titleView != null)
    	{
    		titleView.setSelected(selected);
    	}
    }
}
