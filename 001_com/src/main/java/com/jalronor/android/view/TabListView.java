/*
 * A scrollable tab list that tracks a selected and a focused position and passes both to an
 * adapter that implements TabDataListener. Up and down arrows appear when rows lie beyond the
 * visible range. From API 11 the list's checked state marks the selected row; below that, the text
 * colour is restored by hand through lastColoredPosition and an item-selected listener.
 * updateArrows and setItems use the arrow views bound during inflation, which also installs the
 * scroll callback and the blank footer.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.jalronor.android.adapter.TabDataListener;
import com.jalronor.android.view.widget.MRListView;

import java.util.ArrayList;

public class TabListView extends MRListView {

	View headerView;
	private View upArrow;
	private View downArrow;

	int selectedPos = 0;
	int focusedPos = 0;

	private int lastColoredPosition = 0;

	public TabListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TabListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabListView(Context context) {
		super(context);
	}

	private void setItemTextColor(int position, int color) {
		// Child indexes count from the first visible row: position 7 with row 5 at the top is
		// child 2. A row scrolled out of view has no child, so nothing changes.
		View v = listView.getChildAt(position - listView.getFirstVisiblePosition());
		if (v == null) {
			return;
		}
		TextView nameTextView = (TextView) v.findViewById(R.id.NameTextView);
		if (nameTextView != null) {
			nameTextView.setTextColor(color);
		}
	}

	/**
	 * Static entry point within the package to the private recolouring method.
	 */
	static void applyItemTextColor(TabListView view, int position, int color) {
		view.setItemTextColor(position, color);
	}

	final void clearColorAt(int position) {
		setItemTextColor(position, getResources().getColor(R.color.color_white_alpha_alpha60));
	}

	public final void updateArrows() {
		// Up shows once the first row has scrolled off. Down shows while the last row lies below
		// the visible range; an empty list hides it.
		if (listView.getFirstVisiblePosition() > 0) {
			upArrow.setVisibility(View.VISIBLE);
		} else {
			upArrow.setVisibility(View.INVISIBLE);
		}

		if (listView.getCount() > 0 && listView.getLastVisiblePosition() < listView.getCount() - 1) {
			downArrow.setVisibility(View.VISIBLE);
		} else {
			downArrow.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Out-of-range positions are ignored. From API 11 the list's checked row is drawn activated,
	 * which the list keeps across layouts. Older versions recolour the previous row by hand.
	 */
	public final void checkPosition(int position) {
		if (position < 0 || position >= listView.getCount())
			return;
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			listView.setItemChecked(position, true);
			selectedPos = position;
		} else {
			selectedPos = position;
			// 没有activated状态时，手动恢复上一个选项的文字颜色
			if (lastColoredPosition != selectedPos) {
				setItemTextColor(lastColoredPosition,
						getResources().getColor(R.color.color_white_alpha_alpha60));
				lastColoredPosition = selectedPos;
			}
		}
	}

	public final void setHeaderView(View headerView) {
		this.headerView = headerView;

	}

	public final void setItems(ArrayList list) {
		if (adapter != null && adapter instanceof TabDataListener) {
			((TabDataListener) adapter).setTabs(list);
		}
		updateItemCount();

		// Only the overflowing case is handled here. When every row fits, the arrows keep their
		// previous visibility.
		if (listView.getLastVisiblePosition() < listView.getCount() - 1) {
			upArrow.setVisibility(View.INVISIBLE);
			downArrow.setVisibility(View.VISIBLE);
		}
	}

	public final void notifySelection() {
		if (adapter != null && adapter instanceof TabDataListener) {
			((TabDataListener) adapter).setIndexes(selectedPos, focusedPos);
		}
	}

	public final void clickCurrent() {
		if (listView == null)
			return;
		if (listView.getCount() == 0)
			return;
		// Converts the selected list position to a child index relative to the first visible row.
		int viewPosition = selectedPos - listView.getFirstVisiblePosition();
		listView.performItemClick(listView.getChildAt(viewPosition), selectedPos,
				listView.getItemIdAtPosition(selectedPos));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (!isInEditMode()) {
			upArrow = findViewById(R.id.UpArrow);
			downArrow = findViewById(R.id.DownArrow);

			setScrollCallback(new TabTextColorListener(this));

			// Without an activated state, the selection drives the text colour.
			if (android.os.Build.VERSION.SDK_INT < 11) {
				setOnItemSelectedListener(new TabItemSelectListener(this));
			}

			addBlankFooter(getContext().getResources().getDimensionPixelSize(R.dimen.dp_64),
					getContext().getResources().getDimensionPixelSize(R.dimen.dp_52),
					new TabKeyListener(this));
		}
	}
}
