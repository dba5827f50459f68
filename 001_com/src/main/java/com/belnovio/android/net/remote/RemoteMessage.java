package com.belnovio.android.net.remote;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of the remote-control protocol: a JSON object on one line.
 */
public final class RemoteMessage {
	private final JSONObject json;

	public RemoteMessage(JSONObject json) {
		this.json = json;
	}

	static RemoteMessage keyEvent(int code, int action) {
		try {
			return new RemoteMessage(new JSONObject().put("type", RemoteContent.RemoteContentType.KeyEvent.name()).put("code", code).put("action", action));
		} catch (JSONException e) {
			return null;
		}
	}

	public RemoteContent getContent() {
		return new RemoteContent(json);
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
