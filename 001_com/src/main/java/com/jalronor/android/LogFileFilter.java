/*
 * Accepts files named with the level's name plus an underscore, such as error_level_1000, so only
 * that level's log files are selected.
 */
package com.jalronor.android;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter
{
	final LogLevel level;
	
	LogFileFilter(final LogLevel level) 
	{
		this.level = level;
	}

	@Override
	public boolean accept(File dir, String filename) 
	{
		return filename.startsWith(level.name() + "_");
	}
}
