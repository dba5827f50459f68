/*
 * List adapter with grid dimensions that, on TV only, reports extraCount extra slots after a
 * non-empty list.
 */
package com.jalronor.android.adapter;

import com.belnovio.android.util.Utility;

public class GridAdapter extends BaseListAdapter {	
	protected int   extraCount = 0;
	protected int   columns;
	protected int   rows;
	protected AdapterCallback callback = null;
	
	public GridAdapter(int columns, int rows, int extraCount) {
		super();		
		this.extraCount = extraCount;
		this.columns = columns;
		this.rows    = rows;
	}
	
	public final void setExtraCount(int extraCount) {
		this.extraCount = extraCount;
		notifyDataSetChanged();
	}
	
	public final void setCallback(AdapterCallback callback) {
		this.callback = callback;
	}	
	
	public final int getBaseCount() {
		return super.getCount();
	}
	
	@Override
	public int getCount() {
		// Example: 10 items with extraCount 3 give 13 on TV and 10 elsewhere; an empty list stays
		// 0.
		int count = super.getCount();
		if (count > 0 && Utility.isTV()) {
			count += extraCount;
		}
		
		return count;
	}
}
