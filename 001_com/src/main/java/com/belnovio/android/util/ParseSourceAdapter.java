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
		VideoDefinition videoDefinition = VideoDefinition.VideoDefinition_None;
		return videoDefinition;
	}

	@Override
	public final String getParseSource() {
		String source = parser._currentWebUrl;
		return source;
	}
}
