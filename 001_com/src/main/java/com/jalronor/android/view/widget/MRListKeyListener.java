/*
 * Key handler for MRListView that turns D-pad up and down into one-row scrolls, with the selector
 * animated along, and passes every other key to the list's own keyListener. Key-downs closer than
 * 200 ms apart are swallowed. On key-up, deferredRunnable is posted 200 ms later after any earlier
 * pending copy is removed, so only the last release runs it. Scrolling waits until sizeMeasured is
 * set.
 */
package com.jalronor.android.view.widget;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

final class MRListKeyListener implements View.OnKeyListener {
	
	final MRListView listView;
	
	MRListKeyListener(MRListView view) {
		listView = view;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		int action = event.getAction();
		
		if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// Up and down count as handled even when no scroll happens; the locked-top case below
			// is the one exception.
			handled = true;
			if(action == KeyEvent.ACTION_DOWN) {
				// Held-key repeats within 200 ms of the last accepted step are consumed without
				// moving, which caps the pace at one row per 200 ms.
				if(System.currentTimeMillis() - listView.lastUpdateTime < 200)
					return true;
				listView.lastUpdateTime = System.currentTimeMillis();
				if( keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					int topPos = listView.topPosition+1;
					if(topPos < listView.itemCount && listView.sizeMeasured) {
						MRListView.moveSelectorAnimated(listView, listView.currentPosition+1);
						listView.listView.removeCallbacks(listView.deferredRunnable);
						if(Build.VERSION.SDK_INT >= 11)
							listView.listView.smoothScrollToPositionFromTop(topPos, listView.currentPosition*listView.itemHeight, 200);
						else
							listView.listView.smoothScrollToPosition(topPos);
						listView.topPosition = topPos;
					}
				}
				else if( keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					int topPos = listView.topPosition-1;
					// At the top of a locked list the key is returned unhandled, so the up press
					// can go on to other handlers.
					if(topPos == -1 && listView.isLocked) {
						return false;
					}
					if( topPos >= 0 && listView.sizeMeasured ) {
						// The selector moves to row 0 only when the scroll reaches the first item;
						// otherwise it steps up but stays at row 1 or below. For example,
						// currentPosition 3 gives 2, and currentPosition 1 stays 1 unless topPos
						// is 0.
						MRListView.moveSelectorAnimated(listView, topPos==0?0:Math.max(1, listView.currentPosition-1));
						listView.listView.removeCallbacks(listView.deferredRunnable);
						if(Build.VERSION.SDK_INT >= 11)
							listView.listView.smoothScrollToPositionFromTop(topPos, listView.currentPosition*listView.itemHeight, 200);
						else
							listView.listView.smoothScrollToPosition(topPos);
						listView.topPosition = topPos;
					}
				}
			}
			else if(action == KeyEvent.ACTION_UP) {
				// Clearing lastUpdateTime lets the next press act at once instead of waiting out
				// the 200 ms window.
				listView.lastUpdateTime = 0;
				listView.listView.removeCallbacks(listView.deferredRunnable);
				listView.listView.postDelayed(listView.deferredRunnable, 200);
			}
		}
		else {
			// The outer keyListener is asked only for keys other than up and down.
			if(listView.keyListener != null) {
				handled = listView.keyListener.onKey(v, keyCode, event);
			}
		}
		return handled;
	}
}
