package com.belnovio.android.net.util;

public interface AsyncRequest {
	void RequestComplete(Object context, Object data);

	void RequestError(Object context, int errorCode, String errorMessage);
}
