/*
 * Accepts file names starting with stat_, the prefix StatHelper gives the files it saves.
 */
package com.jalronor.android;

import java.io.File;
import java.io.FilenameFilter;

final class StatFileFilter implements FilenameFilter
{
	@Override
	public boolean accept(File dir, String filename) 
	{
		return filename.startsWith("stat_");
	}
}
