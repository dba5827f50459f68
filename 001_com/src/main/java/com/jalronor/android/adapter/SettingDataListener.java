/*
 * Adapter for settings rows that binds FunctionItemData entries into FunctionItemView rows and
 * gives every row the same ItemEventListener. updateItem copies new values into the stored entry
 * with the same tag and refreshes the list.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moliexercise.android.R;
import com.jalronor.android.model.FunctionItemData;
import com.jalronor.android.view.FunctionItemView;
import com.jalronor.android.view.ItemEventListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class SettingDataListener extends AdapterBase {
	private ArrayList items = null;
	private ItemEventListener listener = null;
		
	public SettingDataListener() {		
	}
	
	public SettingDataListener(ItemEventListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Clears both the items and the listener without notifying; getCount then returns 0.
	 */
	public final void clear() {
		items = null;
		listener = null;
	}

	/**
	 * Tags are compared with ==, and only the first match is updated; no match leaves everything
	 * unchanged.
	 */
	public final void updateItem(FunctionItemData itemData) {
		if (items == null) {
			return;
		}
		
		Iterator iterator = items.iterator();
		
		while (iterator.hasNext()) {
			FunctionItemData functionItemData = (FunctionItemData)iterator.next();
			
			if (functionItemData.tag == itemData.tag) {
				// If the caller passes the stored instance itself, nothing is copied, but the list
				// is still refreshed.
				if (functionItemData != itemData) {
					functionItemData.title   = itemData.title;
					functionItemData.desc    = itemData.desc;
					functionItemData.index   = itemData.index;
					functionItemData.setItems(itemData.getItems());
					functionItemData.enabled = itemData.enabled;
				}
				
				notifyDataSetChanged();
				return;
			}
		}
	}
	
	public final void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Out-of-range and negative positions return null instead of throwing.
		return (items == null || position < 0 || position >= items.size()) ? null : items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {		
		FunctionItemView itemView;
		
		if (convertView == null) {			
			itemView = (FunctionItemView)(LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item, null));						
		} else {
			itemView = (FunctionItemView) convertView;
		}	
					
		// The divider is hidden only on the last row.
		itemView.setDividerVisible(position == getCount() - 1 ? false : true);
		
		FunctionItemData itemData = (FunctionItemData)getItem(position);
		
		if (itemData != null) {			
			itemView.setItem(itemData);
		}		
		
		// Set on every bind, so recycled rows always carry the current listener, or null after
		// clear.
		itemView.setListener(listener);
		
		return itemView;
	}
}
