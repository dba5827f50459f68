/*
 * Holds the four child views of one webvideo_item row, so lookups happen once per inflation.
 */
package com.jalronor.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ListAdapter2Holder {
	final ListAdapter2 adapter;	
	ImageView thumbView = null;
	TextView  nameView  = null;
	TextView  descView  = null;
	ImageView maskView  = null;
	
	ListAdapter2Holder(ListAdapter2 adapter) {
		this.adapter = adapter;		
	}
}
