/*
 * Callback that receives an index as a single int when it changes.
 */
package com.jalronor.android.view.widget;

public interface OnIndexChangeListener{
	public void onIndexChanged(int index);
}
