package com.belnovio.android.plugin;

public class ParserException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private final int _errorCode;

	public ParserException(int errorCode, String message) {
		super(message);
		_errorCode = errorCode;
	}

	public int getErrorCode() {
		return _errorCode;
	}
}
