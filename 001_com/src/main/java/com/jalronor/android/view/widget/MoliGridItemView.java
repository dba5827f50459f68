/*
 * Grid cell layout that ignores every setSelected call, so its selected state changes only through
 * setSelectedForce; MoliGridView uses that method to clear the selected cell when it loses focus.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MoliGridItemView extends RelativeLayout
{
	public MoliGridItemView(Context context)
    {
        super(context);
    }

    public MoliGridItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MoliGridItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
	@Override
	public void setSelected(boolean selected) {
	}
	
	public final void setSelectedForce(boolean selected) {
		super.setSelected(selected);
	}
}
