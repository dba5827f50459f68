package com.belnovio.android.plugin;

import org.json.JSONObject;

public abstract class IPluginLoger {
	protected final IParserContext context;

	public IPluginLoger(IParserContext context) {
		this.context = context;
	}

	public abstract void log(JSONObject record);
}
