package com.belnovio.android.util;

import java.util.HashMap;

/**
 * Records a web address that failed to play as the analytics event "PlayFailed".
 */
final class PlayFailedTask implements Runnable {
	final String url;
	final String userAgent;
	final int flag;
	final String result;

	PlayFailedTask(String url, String userAgent, int flag, String result) {
		this.url = url;
		this.userAgent = userAgent;
		this.flag = flag;
		this.result = result;
	}

	@Override
	public final void run() {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("url", Utility.checkNullString(url));
		values.put("ua", Utility.checkNullString(userAgent));
		values.put("flag", String.valueOf(flag));
		values.put("result", Utility.checkNullString(result));
		AnalyticsHelper.onEvent(Utility.getContext(), "PlayFailed", values);
	}
}
