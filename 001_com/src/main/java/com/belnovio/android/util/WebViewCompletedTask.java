/*
 * Marks the job's page as settled and rechecks whether the job can complete.
 */
package com.belnovio.android.util;

final class WebViewCompletedTask implements Runnable {
	final VideoUrlParserJob parser;

	WebViewCompletedTask(VideoUrlParserJob par) {
		parser = par;
	}

	public final void run() {
		parser._isWebViewCompleted = true;
		parser.checkCompleted();
	}
}
