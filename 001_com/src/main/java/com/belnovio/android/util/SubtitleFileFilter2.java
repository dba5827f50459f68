/*
 * Filename filter that accepts subtitle files named after the given prefix followed by a dot.
 */
package com.belnovio.android.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

final class SubtitleFileFilter2 implements FilenameFilter {
	final String prefix;

	SubtitleFileFilter2(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public final boolean accept(File parent, String name) {
		String ext = Utility.getExtension(name);
		// The name is lowercased but the prefix is not, so the prefix must be lowercase.
		return Utility.isSubTitle(ext)
				&& (name.toLowerCase(Locale.getDefault())
						.startsWith(prefix + "."));
	}
}
