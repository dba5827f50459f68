package com.belnovio.android.session;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;

import java.util.Map;

/**
 * Sends play-session and CDN events to the log server, one GET per event, in the background.
 */
public final class ApiClient {
	private static ApiClient instance = null;

	public static synchronized ApiClient getInstance() {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}

	/**
	 * channel is 0 for play events and 1 for CDN tracks. params are added to the query before the
	 * common query string; headers go with the request and may be null.
	 */
	public void sendEvent(int channel, String sessionId, CdnEventType type, Map<String, String> headers, Map<String, String> params, String query) {
		StringBuilder url = new StringBuilder(String.format("http://%s/event.aspx?ch=%d&event=%s&sid=%s",
				BaseSetting.getConfig("logdomain", "log.streaming.example"), channel, type.name(), Utility.encode(sessionId)));
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				url.append('&').append(Utility.encode(param.getKey())).append('=').append(Utility.encode(param.getValue()));
			}
		}
		if (!Utility.stringIsEmpty(query)) {
			url.append('&').append(query);
		}
		HttpRequest.asyncGetWithHeader(url.toString(), headers);
	}
}
