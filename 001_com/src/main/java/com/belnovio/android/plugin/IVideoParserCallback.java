package com.belnovio.android.plugin;

import java.util.List;

public interface IVideoParserCallback {
	void parseFailed(IParseSource source, ParserException error);

	@Deprecated
	void parseSuccess(IParseSource source, IParseResult result, boolean fromCache);

	void parseSuccess2(IParseSource source, List results, boolean fromCache);
}
