/*
 * Callback for a selected position; SmoothScrollGridVew's selection listener calls it.
 */
package com.jalronor.android.view.widget;

public interface OnSelectedPositionListener{
	public void onPositionSelected(int position);
}
