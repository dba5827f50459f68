package com.belnovio.android.util;

import java.util.HashMap;

/**
 * Records the end of a web-page parse as the analytics event "ParserCompleted".
 */
final class ParserCompletedTask implements Runnable {
	final String url;
	final String userAgent;
	final int flag;
	final String type;

	ParserCompletedTask(String url, String userAgent, int flag, String type) {
		this.url = url;
		this.userAgent = userAgent;
		this.flag = flag;
		this.type = type;
	}

	@Override
	public final void run() {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("url", Utility.checkNullString(url));
		values.put("ua", Utility.checkNullString(userAgent));
		values.put("flag", String.valueOf(flag));
		values.put("type", Utility.checkNullString(type));
		AnalyticsHelper.onEvent(Utility.getContext(), "ParserCompleted", values);
	}
}
