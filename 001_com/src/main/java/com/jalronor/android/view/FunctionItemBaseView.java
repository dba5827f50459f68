package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalronor.android.view.widget.MRCustomStateRelativelayout;

/**
 * Root of picker rows. Besides the highlight and current-selected states it marks the current
 * (playing) row as activated, and the highlight can be switched off for a row.
 */
public class FunctionItemBaseView extends MRCustomStateRelativelayout {
	private boolean highlightRequested = false;
	private boolean highlightEnabled = true;

	public FunctionItemBaseView(Context context) {
		super(context);
	}

	public FunctionItemBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FunctionItemBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setHighlight(boolean value) {
		highlightRequested = value;
		super.setHighlight(value && highlightEnabled);
	}

	public final void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
		super.setHighlight(highlightRequested && enabled);
	}

	public final void setCurrent(boolean current) {
		setActivated(current);
	}

	/**
	 * Marks the row chosen in touch mode, where the list itself selects nothing.
	 */
	public final void setSelectedState(boolean selected) {
		setSelected(selected);
	}
}
