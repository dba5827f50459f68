package com.jalronor.android.adapter;

/**
 * List-backed grid adapter: the data rows of EmptyStateAdapter and the loader gating of
 * GridScrollAdapter, plus the real data count and the grid's column count.
 */
public class BaseListAdapter extends GridScrollAdapter {
	protected int columnCount = 0;

	/**
	 * Count of data rows, without the empty placeholder or any extra cells.
	 */
	public final int getDataCount() {
		return items == null ? 0 : items.size();
	}

	public final int getItemCount() {
		return getDataCount();
	}

	public final void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}
}
