/*
 * A list view for settings rows. It hands item lists to an adapter that implements
 * SettingDataListener and, after inflation, adds a dp_84 blank footer with a SettingKeyListener.
 * releaseData() clears the adapter's data and drops the reference.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.moliexercise.android.R;
import com.jalronor.android.adapter.SettingDataListener;
import com.jalronor.android.view.widget.MRListView;

import java.util.ArrayList;

public class SettingListView extends MRListView 
{

	public SettingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SettingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingListView(Context context) {
		super(context);
	}

	public final void releaseData()
	{
		// clear() runs before the adapter is cleared. Afterwards setItems no longer reaches any
		// adapter.
		if(adapter != null && adapter instanceof SettingDataListener)
		{
			((SettingDataListener) adapter).clear();
			adapter = null;
		}		
	}
	
	public final void setItems(ArrayList list)
	{
		// A missing adapter, or one that is not a SettingDataListener, is skipped, but
		// updateItemCount still runs.
		if(adapter != null && adapter instanceof SettingDataListener)
		{
			((SettingDataListener) adapter).setItems(list);
		}
		updateItemCount();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		if(!isInEditMode())
		{
			addBlankFooterSimple(getContext().getResources().getDimensionPixelSize(R.dimen.dp_84),
					new SettingKeyListener(this));			
		}
	}
}
