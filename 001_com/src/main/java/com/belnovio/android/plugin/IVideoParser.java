package com.belnovio.android.plugin;

import java.util.List;

public interface IVideoParser {
	List parse2(IParseSource source, IParserContext context);

	@Deprecated
	IParseResult parse(IParseSource source);

	boolean isCancel();

	void cancel();

	int getVersion();

	void setTestZeroUrlEnable(boolean needTest);
}
