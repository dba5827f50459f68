package com.belnovio.android.util;

import java.util.HashMap;

/**
 * Records a played web address as the analytics event "PlayInfo", with dur as its duration.
 */
final class PlayInfoTask implements Runnable {
	final String dur;
	final String url;
	final int type;
	final int flag;
	final String label;
	final String detail;
	final String extra;

	PlayInfoTask(String dur, String url, int type, int flag, String label, String detail, String extra) {
		this.dur = dur;
		this.url = url;
		this.type = type;
		this.flag = flag;
		this.label = label;
		this.detail = detail;
		this.extra = extra;
	}

	@Override
	public final void run() {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("__ct__", String.valueOf(Utility.parseLong(dur)));
		values.put("url", Utility.checkNullString(url));
		values.put("type", String.valueOf(type));
		values.put("flag", String.valueOf(flag));
		values.put("label", Utility.checkNullString(label));
		values.put("detail", Utility.checkNullString(detail));
		values.put("extra", Utility.checkNullString(extra));
		AnalyticsHelper.onEvent(Utility.getContext(), "PlayInfo", values);
	}
}
