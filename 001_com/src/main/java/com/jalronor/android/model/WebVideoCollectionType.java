package com.jalronor.android.model;

/**
 * Kinds of WebVideoCollection; the ordinal is the server's "collectionType".
 */
public enum WebVideoCollectionType {
	Year,
	Season,
	List,
	Single
}
