/*
 * Adapter that shows a growing list of strings as white TextViews built in code. addItem appends
 * and refreshes the list, while clear empties the list without notifying.
 */
package com.jalronor.android.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moliexercise.android.R;

import java.util.ArrayList;

public final class StringListAdapter extends AdapterBase {
	private ArrayList items = new ArrayList();
	/**
	 * When false, positions are read from the end.
	 */
	private boolean ascending = true;
	
	public StringListAdapter() {		
	}
	
	public final void clear() {
		items.clear();
	}
	
	public final void addItem(String item) {
		items.add(item);			
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {		
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		if (!ascending) {
			// Example: with 5 items, position 0 reads index 4 and position 4 reads index 0.
			position = getCount() - position - 1;
		}		
		
		return (position >= 0 && position < items.size()) ? items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {	
		return position;		
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {				
		View itemView;	
		
		if (convertView == null) {			
			TextView textView = new TextView(parent.getContext());			
			
			// The sp_16 dimension is already converted to pixels by getDimension, so it is applied
			// as pixel units.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimension(R.dimen.sp_16));
			textView.setTextColor(Color.WHITE);
			textView.setPadding(10, 5, 10, 5);
			itemView = textView;			
		} else {
			itemView = convertView;
		}		
		
		String item = (String) getItem(position);		
		// A null or out-of-range item is shown as an empty row.
		item = item == null ? "" : item;			
		((TextView)itemView).setText(item);		
			
		return itemView;
	}	
}
