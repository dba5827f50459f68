package com.belnovio.android.model;

/**
 * An entry a list shows: a file or folder with its play state; PlayTime is when it was last
 * played.
 */
public abstract class DisplayItem {
	public int Id;
	public boolean IsDirectory;
	public int Duration;
	public int PlayPosition;
	public long PlayTime;
	public String Sample;

	public abstract String getFilePath();

	public abstract String getFileName();

	public abstract String getExt();

	public abstract String getSize();

	public abstract String getVideoFrameSize();
}
