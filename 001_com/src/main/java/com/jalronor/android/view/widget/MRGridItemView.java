package com.jalronor.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MRGridItemView extends RelativeLayout {
	public MRGridItemView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public MRGridItemView(Context paramContext,
			AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	/**
	 * This is the only way to change the selected state, because the override below ignores every
	 * setSelected call, including the grid's own.
	 */
	public final void applySelected(boolean paramBoolean) {
		super.setSelected(paramBoolean);
	}

	// Selection is only changed through applySelected
	public void setSelected(boolean paramBoolean) {
	}
}
