/*
 * Timeout callback that makes the parser job finish with whatever it has so far.
 */
package com.belnovio.android.util;

final class ParseCompletedTask implements Runnable {
	final VideoUrlParserJob parser;

	ParseCompletedTask(VideoUrlParserJob par) {
		parser = par;
	}

	public final void run() {
		parser.completed();
	}
}
