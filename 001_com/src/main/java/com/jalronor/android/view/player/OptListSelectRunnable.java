/*
 * Re-applies the list's current selection by passing the selected item's own index back to
 * setSelectedIndex; does nothing when no item is selected.
 */
package com.jalronor.android.view.player;

import com.jalronor.android.model.FunctionItemData;
import com.jalronor.android.view.OptListView;

final class OptListSelectRunnable implements Runnable {
	
	final PlayerMenu menu;
	final OptListView listView;
	
	OptListSelectRunnable(PlayerMenu menu, OptListView listView) {
		this.menu = menu;
		this.listView = listView;
	}

	@Override
	public final void run() {
		// The cast needs the list's data to be FunctionItemData.
		FunctionItemData selected = (FunctionItemData) listView.getSelectedData();
		if(selected != null)
			listView.setSelectedIndex(selected.index);
	}
};
