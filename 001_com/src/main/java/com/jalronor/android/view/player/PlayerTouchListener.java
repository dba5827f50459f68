/*
 * Forwards every touch on its view to the controller's gesture handler, together with the captured
 * layout.
 */
package com.jalronor.android.view.player;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

final class PlayerTouchListener implements View.OnTouchListener {
	final PlayerController controller;
	final LinearLayout layout;

	PlayerTouchListener(PlayerController controller, LinearLayout layout) {
		this.controller = controller;
		this.layout = layout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (controller.gesture != null)
			controller.gesture.handleTouch(layout, event);
		// Always consumes the event, even with no gesture handler, so the view's own touch
		// handling never runs.
		return true;
	}
}
