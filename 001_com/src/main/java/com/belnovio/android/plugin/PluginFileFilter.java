package com.belnovio.android.plugin;

import java.io.File;
import java.io.FileFilter;

final class PluginFileFilter implements FileFilter {
	final VideoParserPluginManager _manager;

	PluginFileFilter(VideoParserPluginManager manager) {
		_manager = manager;
	}

	@Override
	public boolean accept(File file) {
		return file.isFile() && file.getName().endsWith("~.tmp");
	}
}
