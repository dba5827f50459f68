package com.belnovio.android.plugin;

import com.belnovio.android.model.VideoDefinition;

import java.util.HashMap;
import java.util.Map;

public class ParseResultImp implements IParseResult {
	private final String _videoUrl;
	private VideoDefinition _define = VideoDefinition.VideoDefinition_None;
	private long _parseDuration;
	private final Map _extraInfo = new HashMap();

	public ParseResultImp(String videoUrl) {
		_videoUrl = videoUrl;
	}

	public void setVideoDefinition(VideoDefinition define) {
		_define = define;
	}

	public void setParsDuration(long duration) {
		_parseDuration = duration;
	}

	@Override
	public VideoDefinition getDefine() {
		return _define;
	}

	@Override
	public String getVideoUrl() {
		return _videoUrl;
	}

	@Override
	public long getParseDuration() {
		return _parseDuration;
	}

	@Override
	public Map getExtraInfo() {
		return _extraInfo;
	}
}
