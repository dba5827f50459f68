/*
 * Plugin logger whose log method ignores every record; it passes null to the base constructor and
 * keeps its context reference.
 */
package com.jalronor.android.service;

import com.belnovio.android.plugin.IPluginLoger;

import org.json.JSONObject;

final class PluginLogger extends IPluginLoger
{

	final ParserContext context;
	
	PluginLogger(ParserContext context)
	{
		super(null);
		this.context = context;
	}

	@Override
	public final void log(JSONObject data)
	{
		//Do nothing
	}
}
