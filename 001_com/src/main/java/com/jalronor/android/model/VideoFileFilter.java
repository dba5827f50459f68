/*
 * Accepts non-hidden regular files that MediaFiles reports as video; in large-only mode, the file
 * must also be larger than 100 KiB.
 */
package com.jalronor.android.model;

import com.jalronor.android.database.MediaFiles;

import java.io.File;
import java.io.FileFilter;

public class VideoFileFilter implements FileFilter {
	boolean largeOnly;
	
	public VideoFileFilter(boolean aLargeOnly) {
		largeOnly = aLargeOnly;
	}
	
	@Override
	public boolean accept(File file) {
		if (file.isHidden())
			return false;
		
		if (file.isDirectory()) // only file
			return false;
		if (largeOnly) {
			// 100*1024 is 102400 bytes, so a 50 KiB video is rejected here.
			return MediaFiles.isVideoFile(file.getAbsolutePath()) && file.length() > 100*1024;
		}
		
		return MediaFiles.isVideoFile(file.getAbsolutePath(), true);
	}

}
