package com.jalronor.android.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belnovio.android.util.Utility;

public class MRGridView extends GridView {
	/**
	 * This is the grid's own selection index, separate from GridView's; -1 means nothing is
	 * selected.
	 */
	int selectedPosition;
	AdapterView.OnItemSelectedListener onItemSelectedListener = null;
	MRGridItemView selectedItemView;

	public MRGridView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.selectedItemView = null;
		this.selectedPosition = -1;
	}

	public MRGridView(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		this.selectedItemView = null;
		this.selectedPosition = -1;
	}

	public Object getSelectedItem() {
		Adapter localAdapter = getAdapter();
		if ((localAdapter == null) || (localAdapter.getCount() <= 0))
			return null;
		if (this.selectedPosition < 0 || this.selectedPosition >= localAdapter.getCount())
			return null;
		return localAdapter.getItem(this.selectedPosition);
	}

	public long getSelectedItemId() {
		Adapter localAdapter = getAdapter();
		if ((localAdapter == null) || (localAdapter.getCount() <= 0))
			return -1L;
		if (this.selectedPosition < 0)
			return -1L;
		return localAdapter.getItemId(this.selectedPosition);
	}

	public int getSelectedItemPosition() {
		return this.selectedPosition;
	}

	public View getSelectedView() {
		int i = getFirstVisiblePosition();
		// Child index relative to the first visible row. For example, first visible 10 and
		// selected 13 gives child 3; an off-screen position returns null.
		int j = this.selectedPosition - i;
		if ((j < 0) || (j >= getChildCount()))
			return null;
		return getChildAt(j);
	}

	public boolean isInTouchMode() {
		if (Utility.isTV()) {
			// On TV, the grid reports touch mode only while it has no focus.
			return !hasFocus();
		}
		return super.isInTouchMode();
	}

	protected void onDetachedFromWindow() {
		this.onItemSelectedListener = null;
		this.selectedItemView = null;
		super.onDetachedFromWindow();
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	protected void onFocusChanged(boolean paramBoolean, int paramInt,
			Rect paramRect) {
		// On focus loss, the highlighted item is cleared so no stale selection stays drawn.
		if ((!paramBoolean) && (this.selectedItemView != null)) {
			this.selectedItemView.applySelected(false);
			this.selectedItemView = null;
		}
		if (getOnFocusChangeListener() != null) {
			getOnFocusChangeListener().onFocusChange(this, paramBoolean);
		}
	}

	public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
		switch (paramInt) {
		default:
			return super.onKeyUp(paramInt, paramKeyEvent);
		// 23 is DPAD_CENTER and 66 is ENTER; both fall out of the switch into the click handling
		// below.
		case 23:
		case 66:
		}
		// Clicks only while pressed and when the position lies within [0, adapter count);
		// otherwise GridView handles the key.
		if ((!isPressed()) || (this.selectedPosition < 0)
				|| (getAdapter() == null)
				|| (this.selectedPosition >= getAdapter().getCount())) {
			return super.onKeyUp(paramInt, paramKeyEvent);
		}
		View localView = getSelectedView();
		performItemClick(localView, this.selectedPosition, getSelectedItemId());
		setPressed(false);
		if (localView != null) {
			localView.setPressed(false);
		}
		return true;
	}

	public void setOnItemSelectedListener(
			AdapterView.OnItemSelectedListener paramOnItemSelectedListener) {
		this.onItemSelectedListener = paramOnItemSelectedListener;
	}

	public void setSelection(int paramInt) {
		this.selectedPosition = paramInt;
		// While unfocused, the position is only stored. When focused, applying it is posted so it
		// runs after the current event.
		if (isFocused()) {
			post(new SelectGridItemRunnable(this));
		}
	}
}
