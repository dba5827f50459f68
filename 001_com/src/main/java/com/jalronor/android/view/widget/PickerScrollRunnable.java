/*
 * Runnable that scrolls the picker so that selectedIndex sits blankHeight pixels from the top,
 * then calls clearSelectionPending on the picker.
 */
package com.jalronor.android.view.widget;

final class PickerScrollRunnable implements Runnable {
	// the 1st field
    final PickerListView picker;

    PickerScrollRunnable(PickerListView view) {
        picker = view;
    }

    public final void run() {
    	picker.setSelectionFromTop(picker.selectedIndex, picker.blankHeight);
    	PickerListView.clearSelectionPending(picker);
    }
}
