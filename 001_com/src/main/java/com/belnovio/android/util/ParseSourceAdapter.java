/*
 * Presents a parser job to the parse plugin: the source is the job's current page URL, and the
 * resolution is always VideoDefinition_None.
 */
package com.belnovio.android.util;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IParseSource;

final class ParseSourceAdapter implements IParseSource {
	final VideoUrlParserJob parser;

	ParseSourceAdapter(VideoUrlParserJob par) {
		parser = par;
	}

	@Override
	public final VideoDefinition getParseResolution() {
		return VideoDefinition.VideoDefinition_None;
	}

	@Override
	public final String getParseSource() {
		return parser._currentWebUrl;
	}
}
