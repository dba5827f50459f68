/*
 * Runnable that hides the angle info view it holds each time it is run.
 */
package com.jalronor.android.view.player;

final class AngleInfoRefresher implements Runnable {
	final AngleInfoView angleInfoView;

	AngleInfoRefresher(AngleInfoView angleInfoview) {
		angleInfoView = angleInfoview;
	}

	@Override
	public void run() {
		angleInfoView.hide();
	}
}
