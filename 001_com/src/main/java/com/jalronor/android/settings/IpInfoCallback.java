/*
 * Handles the reply of the async IP-info request: a string reply that parses to a JSON object is
 * passed to ServerSettings.applyIpInfo, while parse failures and request errors are ignored.
 */
package com.jalronor.android.settings;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.Utility;

import org.json.JSONObject;

final class IpInfoCallback implements AsyncRequest {
	@Override
	public final void RequestComplete(Object sender, Object data) {
		if (data != null && data instanceof String) {
			try {
				String content = (String)data;
				Object jsonObj = Utility.parseJSONObject(content);
				if (jsonObj != null && jsonObj instanceof JSONObject) {
					ServerSettings.applyIpInfo((JSONObject) jsonObj);
				}
			} catch (Exception ex) {

			}
		}
	}
	
	@Override
	public final void RequestError(Object sender, int error,
			String message) {
		
	}
}
