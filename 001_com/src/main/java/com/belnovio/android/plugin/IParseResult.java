package com.belnovio.android.plugin;

import com.belnovio.android.model.VideoDefinition;

import java.util.Map;

public interface IParseResult {
	VideoDefinition getDefine();

	String getVideoUrl();

	long getParseDuration();

	Map getExtraInfo();
}
