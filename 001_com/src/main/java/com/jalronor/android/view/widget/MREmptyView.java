package com.jalronor.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Placeholder row shown by EmptyStateAdapter while its list is empty.
 */
public class MREmptyView extends TextView {
	public MREmptyView(Context context) {
		super(context);
	}

	public MREmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
