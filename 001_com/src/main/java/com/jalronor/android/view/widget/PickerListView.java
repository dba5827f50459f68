/*
 * List view for picking a value, padded with a blank header and footer so the chosen row can sit
 * blankHeight from the top. D-pad up and down skip rows that a SelectableAdapter marks
 * unselectable, then smooth-scroll the target into that spot. Each accepted press sets
 * selectionPending and posts scrollResetRunnable 200 ms later. While the flag is still set, the
 * next press removes that runnable and steps from the last target instead of the list's selection.
 * In touch mode, the row passed to setSelectionFromTop is recorded in selectedRow and marked on
 * the next layout.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.moliexercise.android.R;
import com.jalronor.android.adapter.SelectableAdapter;
import com.jalronor.android.view.FunctionItemBaseView;

public class PickerListView extends ListView {
	/**
	 * Height of each blank header and footer, and also the top offset for the picked row.
	 */
	int blankHeight;
	int selectedIndex = 0;
	boolean selectionPending = false;
	/**
	 * List position last given to setSelectionFromTop; getSelectedView uses it in touch mode.
	 */
	private int selectedRow = -1;
	private boolean markPending = false;

	public PickerListView(Context context) {
		super(context);
	}

	public PickerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PickerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean isSelectable(int position) {
		ListAdapter adapter = getAdapter();
		if (adapter == null) {
			return false;
		}
		if (adapter instanceof WrapperListAdapter) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}

		if (adapter instanceof SelectableAdapter) {
			// The blank header takes list position 0, so list position 1 is adapter item 0. The
			// header also wraps the adapter, which is why the inner adapter is checked.
			return ((SelectableAdapter) adapter).isItemSelectable(position - 1);
		}

		return true;
	}

	// Clears the pending-selection flag.
	static boolean clearSelectionPending(PickerListView view) {
		view.selectionPending = false;
		return false;
	}

	public final void setBlankHeight(int height) {
		blankHeight = height;
		// Each call adds another header and footer pair, so it should run once, before positions
		// are relied on.
		setSmoothScrollbarEnabled(true);
		View blankHeader = LayoutInflater.from(getContext()).inflate(R.layout.pickerlist_blankview, null);
		blankHeader.findViewById(R.id.BlankLayout).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, blankHeight));
		View blankFooter = LayoutInflater.from(getContext()).inflate(R.layout.pickerlist_blankview, null);
		blankFooter.findViewById(R.id.BlankLayout).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, blankHeight));
		
		// Added as unselectable, so the platform will not select the blank rows.
		addHeaderView(blankHeader, null, false);
		addFooterView(blankFooter, null, false);	
	}
	
	@Override
	public View getSelectedView() {
		View view = null;
		// In touch mode the platform reports no selection, so the view is looked up from
		// selectedRow among the visible children.
		if (isInTouchMode()) {
			int count = getCount();
			final int child = selectedRow;
			final int firstPosition = getFirstVisiblePosition();
			if ((count > 0) && (child >= 0)) {
				int index = child - firstPosition;
				if (index >= 0 && index < getChildCount()) {
					view = getChildAt(index);
				}
			}
		} else {
			view = super.getSelectedView();
		}
		return view;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			int index;
			if (selectionPending) {
				index = selectedIndex;
				removeCallbacks(scrollResetRunnable);
				index++;
			} else {
				// selectedIndex -1 marks that no target was found. Math.max turns no selection
				// (-1) into 0, so the search starts at 1, the first item after the header.
				selectedIndex = -1;
				index = Math.max(getSelectedItemPosition(), 0) + 1;
			}

			selectionPending = false;
			// The search stops at getCount()-2 to skip the footer; for example, 5 items plus
			// header and footer give a count of 7, so positions 1 to 5 are tried.
			for (int i = index; i <= getCount() - 2; i++) {
				if (isSelectable(i)) {
					selectedIndex = i;
					break;
				}
			}
			// When chaining finds nothing selectable, selectedIndex keeps the last target, so the
			// list scrolls to it again.
			if (selectedIndex >= 0) {
				selectionPending = true;
				postDelayed(scrollResetRunnable, 200);
				if(Build.VERSION.SDK_INT >= 11)
					smoothScrollToPositionFromTop(selectedIndex, blankHeight, 100);
				else
					smoothScrollToPosition(selectedIndex);
			}
			// The key is consumed in every case, even at the end of the list.
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			int index;
			if (selectionPending) {
				index = selectedIndex;
				removeCallbacks(scrollResetRunnable);
				index--;
			} else {
				selectedIndex = -1;
				// Unlike the down key, no selection (-1) gives a start of -2 here, so the loop
				// below does nothing.
				index = getSelectedItemPosition() - 1;
			}

			selectionPending = false;
			// Stopping at i > 0 keeps the header at position 0 out of reach.
			for (int i = index; i > 0; i--) {
				if (isSelectable(i)) {
					selectedIndex = i;
					break;
				}
			}
			if (selectedIndex >= 0) {
				selectionPending = true;
				postDelayed(scrollResetRunnable, 200);
				if(Build.VERSION.SDK_INT >= 11)
					smoothScrollToPositionFromTop(selectedIndex, blankHeight, 100);
				else
					smoothScrollToPosition(selectedIndex);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	private Runnable scrollResetRunnable = new PickerScrollRunnable(this);
	
	@Override
	public void setSelection(int position) {
		// Goes to the first selectable list position at or after the given one, blankHeight from
		// the top; if none exists up to getCount()-2, nothing changes.
		for (int index = position; index <= getCount() - 2; index++) {
			if (isSelectable(index)) {
				setSelectionFromTop(index, blankHeight);
				break;
			}
		}
	}
	
	/**
	 * In touch mode, after the next layout, every visible item is first unmarked, then only the
	 * recorded row is marked.
	 */
	@Override
	public void setSelectionFromTop(int position, int y) {
		super.setSelectionFromTop(position, y);
		selectedRow = position;
		// Outside touch mode no marking is scheduled, and the platform selection is used instead.
		markPending = isInTouchMode();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		if(markPending)
		{
			// The flag is cleared first, so the marking pass runs once for each
			// setSelectionFromTop.
			markPending = false;
			for(int ii=0;ii<getChildCount();ii++) {
				View view = getChildAt(ii);
				if (view != null
						&& view instanceof FunctionItemBaseView) {
					FunctionItemBaseView itemView = (FunctionItemBaseView) view;
					itemView.setSelectedState(false);
				}
			}
			View view = getSelectedView();
			if (view != null
					&& view instanceof FunctionItemBaseView) {
				FunctionItemBaseView itemView = (FunctionItemBaseView) view;
				itemView.setSelectedState(true);
			}
		}
	}
}
