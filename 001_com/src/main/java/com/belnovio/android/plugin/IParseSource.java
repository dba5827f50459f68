package com.belnovio.android.plugin;

import com.belnovio.android.model.VideoDefinition;

public interface IParseSource {
	String getParseSource();

	VideoDefinition getParseResolution();
}
