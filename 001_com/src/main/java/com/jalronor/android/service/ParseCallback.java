/*
 * Turns the video parser plugin's asynchronous callback into a blocking wait. ParseRequestHandler
 * starts a parse with this callback and then calls awaitResults. That call blocks on an auto-reset
 * event until parseSuccess2 or parseFailed stores a result list or an error and signals, or until
 * 30 minutes pass.
 */
package com.jalronor.android.service;

import android.util.Log;

import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.plugin.IVideoParserCallback;
import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.util.AutoResetEvent;

import java.util.ArrayList;
import java.util.List;

final class ParseCallback implements IVideoParserCallback
{

	final ParseRequestHandler handler;
	public ParseCallback(ParseRequestHandler handler) {
		this.handler = handler;
		event = new AutoResetEvent(false);
	}
	
	private AutoResetEvent event = null;
	private List results = null;
	private ParserException error = null;
	
	private void signal() {
		if(event != null) {
			event.set();
		}
	}
	
	public final List awaitResults() {
		// 30分钟解析超时
		try {
			// On timeout nothing is stored, so null is returned and the caller falls back to
			// checking getError.
			event.waitOne(30 * 60 * 1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		return results;
	}
	
	public final ParserException getError() {
		return this.error;
	}
	
	@Override
	public final void parseFailed(IParseSource source, ParserException e)
	{
		Log.d(ParseRequestHandler.DETAIL_TAG, "pasre failed " + source.getParseSource() + ", " + e.getMessage());
		// Failure stores an empty list, so awaitResults returns empty rather than null; the caller
		// tells it apart through getError.
		results = new ArrayList();
		error = e;
		signal();
	}

	@Override
	public final void parseSuccess(IParseSource source, IParseResult result, boolean isLast) {
		throw new UnsupportedOperationException("the callbak is deprecated");
	}

	@Override
	public final void parseSuccess2(IParseSource source, List results, boolean isLast) {
		// Each call replaces any earlier list, whatever isLast says; awaitResults returns whatever
		// was stored when it woke.
		this.results = results;
		signal();
	}
}
