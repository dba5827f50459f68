package com.belnovio.android.plugin;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.session.ApiClient;
import com.belnovio.android.session.CdnEventType;
import com.belnovio.android.session.PluginEventCode;
import com.belnovio.android.util.Utility;

import java.util.HashMap;

final class PluginEventTask implements Runnable {
	final PluginEventCode code;
	final String path;
	final long effectTime;
	final long duration;
	final CdnEventType type;

	PluginEventTask(PluginEventCode code, String path, long effectTime, long duration, CdnEventType type) {
		this.code = code;
		this.path = path;
		this.effectTime = effectTime;
		this.duration = duration;
		this.type = type;
	}

	@Override
	public void run() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("time", String.valueOf(System.currentTimeMillis()));
		params.put("etype", String.valueOf(code.getCode()));
		params.put("effect", String.valueOf(effectTime));
		params.put("duration", String.valueOf(duration));
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("M-Path", Utility.encode(path));
		ApiClient.getInstance().sendEvent(1, Utility.SESSIONID_APP, type, headers, params, BaseSetting.getArguments());
	}
}
