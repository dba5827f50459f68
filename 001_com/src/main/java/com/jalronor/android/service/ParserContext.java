package com.jalronor.android.service;

import android.content.Context;

import com.belnovio.android.plugin.IParserContext;
import com.belnovio.android.plugin.IPluginLoger;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.WebVideoUrlParserManager;

import java.util.Map;

/**
 * Fixed environment the parser plugin receives for each parse: URL testing on, server mode off, no
 * extra info, the application context, and WebVideoUrlParserManager's class loader. getLoger
 * builds a new PluginLogger on every call, and that logger discards each record.
 */
final class ParserContext implements IParserContext
{
	
	final ParseRequestHandler handler;
	
	ParserContext(ParseRequestHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final boolean enableUrlTest()
	{
		return true;
	}

	@Override
	public final ClassLoader getClassLoader()
	{
		return WebVideoUrlParserManager.class.getClassLoader();
	}

	@Override
	public final Context getContext()
	{
		return Utility.getContext();
	}

	@Override
	public final Map getExtraInfo()
	{
		return null;
	}

	@Override
	public final IPluginLoger getLoger()
	{
		return new PluginLogger(this);
	}

	@Override
	public final boolean isServerMod()
	{
		return false;
	}

}
