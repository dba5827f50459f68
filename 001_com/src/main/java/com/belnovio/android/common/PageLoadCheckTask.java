package com.belnovio.android.common;

import android.webkit.WebView;

import java.util.TimerTask;

/**
 * Runs on the timer thread a moment after a page starts, and hands the view to the UI thread,
 * where DelayHandler stops the page's video from playing by itself.
 */
final class PageLoadCheckTask extends TimerTask {
	final BrowserWebClient client;
	final WebView view;

	PageLoadCheckTask(BrowserWebClient client, WebView view) {
		this.client = client;
		this.view = view;
	}

	@Override
	public final void run() {
		BrowserWebClient.delayHandler.obtainMessage(0, this).sendToTarget();
	}
}
