package com.jalronor.android.model;

/**
 * The kind of record a favorite or history entry refers to: a web video or a VOD playlist.
 */
public enum VideoDataType {
	WebVideo,
	VodPlayList
}
