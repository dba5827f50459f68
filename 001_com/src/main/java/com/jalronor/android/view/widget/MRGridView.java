/*
 * A grid view that keeps its own selected position rather than the base grid's selection, and
 * answers the selected-item queries from it. selectedPosition is -1 when nothing is chosen.
 * setSelection stores a new value and posts a SelectGridItemRunnable only while the grid has
 * focus. Releasing Center or Enter while the grid is pressed turns the stored position into an
 * item click. On TV the grid reports touch mode whenever it lacks focus.
 */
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
	int selectedPosition;
	AdapterView.OnItemSelectedListener onItemSelectedListener = null;
	/**
	 * The item view currently marked through applySelected, or null. It is cleared when focus
	 * leaves and on detach.
	 */
	MRGridItemView selectedItemView;

	public MRGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.selectedItemView = null;
		this.selectedPosition = -1;
	}

	public MRGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.selectedItemView = null;
		this.selectedPosition = -1;
	}

	public Object getSelectedItem() {
		Adapter adapter = getAdapter();
		// An empty adapter and an out-of-range position both return null rather than throwing.
		if ((adapter == null) || (adapter.getCount() <= 0))
			return null;
		if (this.selectedPosition < 0 || this.selectedPosition >= adapter.getCount())
			return null;
		return adapter.getItem(this.selectedPosition);
	}

	public long getSelectedItemId() {
		Adapter adapter = getAdapter();
		if ((adapter == null) || (adapter.getCount() <= 0))
			return -1L;
		if (this.selectedPosition < 0)
			return -1L;
		return adapter.getItemId(this.selectedPosition);
	}

	public int getSelectedItemPosition() {
		return this.selectedPosition;
	}

	public View getSelectedView() {
		int firstPosition = getFirstVisiblePosition();
		// Children exist only for visible rows, so the adapter position is shifted by the first
		// visible one. For example, position 12 with first visible 10 maps to child 2, and an
		// off-screen position returns null.
		int index = this.selectedPosition - firstPosition;
		if ((index < 0) || (index >= getChildCount()))
			return null;
		return getChildAt(index);
	}

	public boolean isInTouchMode() {
		if (Utility.isTV()) {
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

	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		// Focus handling here only clears the item mark and then informs the registered
		// focus-change listener directly.
		if ((!gainFocus) && (this.selectedItemView != null)) {
			this.selectedItemView.applySelected(false);
			this.selectedItemView = null;
		}
		if (getOnFocusChangeListener() != null) {
			getOnFocusChangeListener().onFocusChange(this, gainFocus);
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		default:
			return super.onKeyUp(keyCode, event);
		// Both fall out of the switch into the click handling below.
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		}
		// The click needs the grid in the pressed state and a position inside the adapter;
		// otherwise the key goes to the base handling.
		if ((!isPressed()) || (this.selectedPosition < 0)
				|| (getAdapter() == null)
				|| (this.selectedPosition >= getAdapter().getCount())) {
			return super.onKeyUp(keyCode, event);
		}
		View selectedView = getSelectedView();
		performItemClick(selectedView, this.selectedPosition, getSelectedItemId());
		// After the click, pressed state is cleared on both the grid and the clicked child, and
		// the key is reported as handled.
		setPressed(false);
		if (selectedView != null) {
			selectedView.setPressed(false);
		}
		return true;
	}

	public void setOnItemSelectedListener(
			AdapterView.OnItemSelectedListener listener) {
		this.onItemSelectedListener = listener;
	}

	public void setSelection(int position) {
		// The position is stored unconditionally; when the grid is unfocused, nothing is posted.
		this.selectedPosition = position;
		if (isFocused()) {
			post(new SelectGridItemRunnable(this));
		}
	}
}
