/*
 * RelativeLayout subclass whose only addition to the standard layout is an itemsPerRow field set
 * to 1.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MoliListView extends RelativeLayout {
	
	private int itemsPerRow = 1;

	public MoliListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MoliListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
