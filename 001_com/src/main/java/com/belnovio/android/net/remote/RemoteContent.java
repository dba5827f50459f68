package com.belnovio.android.net.remote;

import org.json.JSONObject;

/**
 * The fields of a message; "type" names its kind, e.g. a KeyEvent with "code" and "action".
 */
public final class RemoteContent {
	public enum RemoteContentType {
		KeyEvent
	}

	private final JSONObject fields;

	RemoteContent(JSONObject fields) {
		this.fields = fields;
	}

	/**
	 * Null when the type is missing or unknown.
	 */
	public RemoteContentType getContentType() {
		try {
			return RemoteContentType.valueOf(fields.optString("type"));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public Object get(String key) {
		return fields.opt(key);
	}
}
