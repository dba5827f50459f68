/*
 * A relative layout that ignores ordinary setSelected calls from any caller. Only applySelected
 * reaches the real View selection, which lets the owning grid decide which item shows as selected.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MRGridItemView extends RelativeLayout {
	public MRGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MRGridItemView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Calls the superclass directly and so bypasses the empty override below.
	 */
	public final void applySelected(boolean selected) {
		super.setSelected(selected);
	}

	// Selection is only changed through applySelected
	public void setSelected(boolean selected) {
	}
}
