package com.belnovio.android.net.util;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;

import java.nio.charset.Charset;

/**
 * A key-value store on the app's server, from which pages such as the share page read what the
 * app put there.
 */
public class RemoteCache {
	/**
	 * Stores value in plain text under key for expireSeconds, waiting for the server's answer;
	 * true when it was stored.
	 */
	public boolean setKVWithOutEncryptsync(String key, String value, int expireSeconds) {
		String url = String.format("http://%s/v20/app/cache?method=set&key=%s&expire=%d&%s",
				BaseSetting.getConfig("serverdomain", "api.streaming.example"), Utility.encode(key), expireSeconds, BaseSetting.getArguments());
		return HttpRequest.syncPost(url, Utility.checkNullString(value).getBytes(Charset.forName("UTF-8"))) != null;
	}
}
