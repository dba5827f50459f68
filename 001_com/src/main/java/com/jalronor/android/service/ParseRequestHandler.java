/*
 * Implements ParseApi by running video URL parsing through the plugin parser and building JSON
 * replies. "url" parses one address via parseUrl. "list" calls parseUrl for each object in
 * params.urls, in order, and collects the replies. Any other name returns an empty object. Both
 * "url" and "list" echo the caller's "ctx" value and add "dur", the elapsed milliseconds.
 */
package com.jalronor.android.service;

import android.util.Log;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.plugin.PluginFactory;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseRequestHandler implements ParseApi {

	public static final String TAG = ParseRequestHandler.class.getSimpleName();
	public static final String DETAIL_TAG = ParseRequestHandler.class.getSimpleName() + "_detail";

	/**
	 * Reply shape: success gives list of {url, vd}, src and code 0; a reported parser error gives
	 * src, msg and the error's code; no results and no error, as after the 30-minute wait expires,
	 * gives only code 1.
	 */
	private JSONObject parseUrl(JSONObject params) throws JSONException {
		Date time = new Date();
		JSONObject jobj = new JSONObject();
		// A missing "url" yields an empty string, and the parse is still attempted.
		String url = params.optString("url");
		Log.d(TAG, "url: " + url);
		IParseSource source = new ParseSource(this, url);
		ParseCallback callback = new ParseCallback(this);
		PluginFactory.single().getParserPlugin()
		.asyncParse2(source, callback, new ParserContext(this));
		
		
		// Blocks the calling thread, an HTTP worker when called from DebugServer, for up to 30
		// minutes.
		List results = callback.awaitResults();
		if(results != null && results.size() > 0)
		{
			JSONArray arr = new JSONArray();
			for (int i = 0; i < results.size(); i++)
			{
				IParseResult result = (IParseResult) results.get(i);
				JSONObject obj = new JSONObject();
				obj.putOpt("url", result.getVideoUrl());
				// The result's definition is stored as its integer code under "vd".
				obj.putOpt("vd", VideoDefinition.intValue(result.getDefine()));
				arr.put(obj);
			}
			jobj.putOpt("list", arr);
			jobj.putOpt("src", url);
			jobj.putOpt("code", 0);
		}
		else
		{
			ParserException e = callback.getError();
			if(e != null)
			{
				jobj.putOpt("src", url);
				jobj.putOpt("msg", e.getMessage());
				jobj.putOpt("code", e.getErrorCode());
			}
			else
			{
				jobj.putOpt("code", 1);
			}
		}
		// putOpt skips nulls, so "ctx" is left out when the caller sent none.
		jobj.putOpt("ctx", params.opt("ctx"));
		
		Date cur = new Date();
        // For example, a parse started at 1000 ms and finished at 3500 ms gives dur 2500.
        long duration = cur.getTime() - time.getTime();

        Log.d(TAG, "Duration: " + duration);
        jobj.putOpt("dur", duration);
		
		return jobj;
	}
	
	@Override
	public final JSONObject request(String apiName, JSONObject params)
			throws JSONException {
		
		Log.d(TAG, "Begin api request: " + apiName);
		
		JSONObject jobj;
		if (apiName.equals("url")) {
			jobj = parseUrl(params);
		} else if (apiName.equals("list")) {
			// The list's dur covers all the sequential parses, so it is at least the sum of the
			// per-URL dur values.
			Date time = new Date();
			jobj = new JSONObject();
			JSONArray urls = params.optJSONArray("urls");
			// A missing or empty "urls" array gives a reply holding only ctx and dur.
			if(urls != null && urls.length() > 0) {
				JSONArray arr = new JSONArray();
				for (int i = 0; i < urls.length(); i++) {
					JSONObject urlParams = urls.optJSONObject(i);
					// Entries that are not JSON objects are skipped, so the output array can be
					// shorter than the input and its indices shift.
					if(urlParams != null) {
						JSONObject urlResult = parseUrl(urlParams);
						arr.put(urlResult);
					}
				}
				jobj.putOpt("urls", arr);
			}
			
			jobj.putOpt("ctx", params.opt("ctx"));
			
			Date cur = new Date();
	        long duration = cur.getTime() - time.getTime();

	        Log.d(TAG, "Duration: " + duration);
	        jobj.putOpt("dur", duration);
			
		} else {
			jobj = new JSONObject();
		}
		return jobj;
	}
}
