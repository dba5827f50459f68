/*
 * Callback that receives the new position as a single int.
 */
package com.jalronor.android.view.widget;

public interface OnPositionChangeListener
{
    public void onPositionChanged(int position);
}
