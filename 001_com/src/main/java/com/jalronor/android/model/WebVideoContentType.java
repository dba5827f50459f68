package com.jalronor.android.model;

/**
 * Content kinds of a WebVideoCollection; the ordinal is the server's "contentType".
 */
public enum WebVideoContentType {
	OfficialMovie
}
