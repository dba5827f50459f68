/*
 * Adapter for a tab strip whose items are Pair objects; each Pair's first element is shown as the
 * tab label. On API levels below 11 it colors labels itself, using the selected and focused
 * indexes given through setIndexes.
 */
package com.jalronor.android.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moliexercise.android.R;

import java.util.ArrayList;

public final class TabDataListener extends AdapterBase {
	private ArrayList tabs = null;
	private int selectedIndex = 0;
	private int focusIndex    = 0;	
		
	public TabDataListener() {		
	}
	
	/**
	 * Does not call notifyDataSetChanged; the new colors show only on the next rebind.
	 */
	public final void setIndexes(int selectedIndex, int focusIndex) {
		this.selectedIndex = selectedIndex;
		this.focusIndex    = focusIndex;
	}
	
	public final void setTabs(ArrayList tabs) {
		this.tabs = tabs;
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return tabs == null ? 0 : tabs.size();
	}

	@Override
	public final Object getItem(int position) {
		// Out-of-range positions return null, which leaves the label unchanged.
		return (tabs == null || position < 0 || position >= tabs.size()) ? null : tabs.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Context context  = parent.getContext();
		View    itemView;
		
		if (convertView == null) {			
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_item, null);						
		} else {
			itemView = convertView;
		}
		
		TextView textView = (TextView)itemView.findViewById(R.id.NameTextView);
		Pair dataItem = (Pair) getItem(position);
		
		if (dataItem != null && textView != null) {
			textView.setText((CharSequence) dataItem.first);
		}				
		
		// Below API 11, each row starts dimmed, then takes the selected color or the focus color;
		// on later versions the colors are left to the layout.
		if (Build.VERSION.SDK_INT < 11) {
			textView.setTextColor(context.getResources().getColor(R.color.color_white_alpha_alpha60));
			
			if (position == selectedIndex) {
				textView.setTextColor(context.getResources().getColor(R.color.lite_nav_selected));
			}
			
			// Checked last, so focus wins when selectedIndex and focusIndex are both 2.
			if (position == focusIndex) {
				textView.setTextColor(context.getResources().getColor(R.color.color_white_real));
			}
		}
			
		return itemView;
	}
}
