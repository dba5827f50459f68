/*
 * Accepts file names ending in .dmp, matched case-sensitively.
 */
package com.jalronor.android;

import java.io.File;
import java.io.FilenameFilter;

final class DumpFileFilter implements FilenameFilter
{
	@Override
	public boolean accept(File dir, String filename) 
	{
		return filename.endsWith(".dmp");
	}
}
