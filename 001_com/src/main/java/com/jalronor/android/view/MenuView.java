/*
 * A linear layout that keeps the menu key away from its children: a menu-key press is answered by
 * keyListener.isReady() when a listener is set, and super never sees any menu-key event. After
 * inflation it looks up the content layout, and on detach it drops both references.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.moliexercise.android.R;

public class MenuView extends LinearLayout 
{
	private LinearLayout contentLayout;
	private BooleanCallback keyListener;
	
	public MenuView(Context context) {
		super(context);
		
	}

	public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	if(event.getKeyCode() == KeyEvent.KEYCODE_MENU)
    	{
    		if(event.getAction() == KeyEvent.ACTION_DOWN && keyListener != null)
    		{
    			return keyListener.isReady();
    		}
    		
    		// Menu-key up events, and down events with no listener, return true here, so they
    		// count as handled and never reach the child views.
    		return true;
    	}
    	
    	return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
    	contentLayout = null;
    	keyListener = null;
    	super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();

    	if(!isInEditMode())
    	{
    		contentLayout = (LinearLayout) findViewById(R.id.menuContentLayout);
    	}
    }
}
