/*
 * Parse input handed to the plugin: the URL exactly as given, always with a standard-definition
 * resolution request.
 */
package com.jalronor.android.service;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IParseSource;

final class ParseSource implements IParseSource
{
	
	final String source;
	final ParseRequestHandler handler;
	
	ParseSource(ParseRequestHandler handler, String source)
	{
		this.handler = handler;
		this.source = source;
	}

	@Override
	public final VideoDefinition getParseResolution()
	{
		return VideoDefinition.VideoDefinition_SD;
	}

	@Override
	public final String getParseSource()
	{
		return this.source;
	}

}
