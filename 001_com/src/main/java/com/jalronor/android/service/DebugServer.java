/*
 * Runs an embedded NanoHTTPD HTTP server on fixed port 8765. It either forwards "/api/" requests
 * to a ParseApi or echoes the request back as an HTML debug page. serve picks the path: once
 * setParseApi has supplied an API and the URI contains "/api/", handleParse turns a GET "url"
 * parameter or a POST "list" body into a ParseApi.request call and returns its JSON. Every other
 * request, and every request while no API is set, gets buildDebugPage's listing of URI, method,
 * headers, parameters and uploaded files.
 */
package com.jalronor.android.service;

import android.text.TextUtils;
import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugServer extends NanoHTTPD {
    public static final String TAG = DebugServer.class.getSimpleName();
    private ParseApi parseApi;
    private int port = 8765;

    public DebugServer() {
        super(8765);
        port = 8765;
    }

    /**
     * Renders each entry as an HTML list item "key = value", HTML-escaping both sides after
     * String.valueOf, so a null key or value shows as "null"; an empty map yields an empty string
     * instead of an empty list.
     */
    private static String formatMap(Map map) {

        if (map.size() == 0) {
            return "";
        }

        StringBuilder buffer = new StringBuilder();

        buffer.append("<ul>");

        Iterator it = map.entrySet().iterator();

        while (it.hasNext()) {

            Map.Entry entry = (Map.Entry) it.next();
            buffer.append("<li><code><b>").append(TextUtils.htmlEncode(String.valueOf(entry.getKey())))
                    .append("</b> = ").append(TextUtils.htmlEncode(String.valueOf(entry.getValue())))
                    .append("</code></li>");

        }

        buffer.append("</ul>");

        return buffer.toString();
    }

    private static Response buildDebugPage(IHTTPSession session) {
        // The raw query string is decoded on its own so that repeated parameter names show all
        // their values, unlike the single-valued getParms map shown above it.
        Map querys = decodeParameters(session.getQueryParameterString());

        final StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<head><title>Debug Server</title></head>");
        sb.append("<body>");
        sb.append("<h1>Debug Server</h1>");

        sb.append("<p><blockquote><b>URI</b> = ")
                .append(TextUtils.htmlEncode(String.valueOf(session.getUri()))).append("<br />");

        sb.append("<b>Method</b> = ")
                .append(String.valueOf(session.getMethod())).append("</blockquote></p>");

        sb.append("<h3>Headers</h3><p><blockquote>").append(formatMap(session.getHeaders())).append("</blockquote></p>");

        sb.append("<h3>Parms</h3><p><blockquote>").append(formatMap(session.getParms())).append("</blockquote></p>");

        sb.append("<h3>Parms (multi values?)</h3><p><blockquote>").append(formatMap(querys)).append("</blockquote></p>");

        // parseBody reads the request body into the files map; if it throws, the stack trace is
        // printed and the page is returned without a Files section.
        try {
            Map files = new HashMap();
            session.parseBody(files);

            sb.append("<h3>Files</h3><p><blockquote>").append(formatMap(files)).append("</blockquote></p>");
        } catch (Exception e) {
            e.printStackTrace();
        }

        sb.append("</body>");
        sb.append("</html>");

        return newFixedLengthResponse(sb.toString());
    }
    
    /**
     * Falls through to a 404 "Not Found" when the method is neither GET nor POST, the expected
     * parameter is absent, the body is empty, or the API call throws.
     */
    private Response handleParse(IHTTPSession session) {
    	
    	Map parms = session.getParms();
    	if(Method.GET.equals(session.getMethod())) {
    		if(parms.containsKey("url")) {
    			// For example, GET /api/?url=X sends {"url":"X"} to request("url", ...) and
    			// returns the resulting JSON text as the response body.
    			String url = (String) parms.get("url");
                Log.d(TAG, "-- begin parse " + url);
                JSONObject bodyJson = new JSONObject();
				try {
					bodyJson.put("url", url);
	                JSONObject resultJson = this.parseApi.request("url", bodyJson);
	                return newFixedLengthResponse(resultJson.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
                
    			
    		}
    	}
    	else if(Method.POST.equals(session.getMethod())) {
    		if(parms.containsKey("list")) {
    			try {
	    			// Only the first entry of the parsed body map is used, and its value must be
	    			// JSON object text.
	    			Map body = new HashMap(); 
					session.parseBody(body);
					if(body.size() > 0) {
						Iterator it = body.entrySet().iterator();
						if(it.hasNext()) {
							Map.Entry entry = (Map.Entry) it.next();
							// A value that is not valid JSON throws here; the catch below prints
							// it and the method returns the 404.
							JSONObject bodyJson = new JSONObject((String)entry.getValue());
							JSONObject resultJson = this.parseApi.request("list", bodyJson);
							return newFixedLengthResponse(resultJson.toString());
						}
					}
					
    			}
				catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	}
    	return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain","Not Found");
    }

    @Override
    public final Response serve(IHTTPSession session) {
        
    	// contains rather than startsWith, so any URI with "/api/" anywhere in it is routed to the
    	// API.
    	if(this.parseApi != null && session.getUri().contains("/api/")) {
    		return handleParse(session);
    	}
    	else {
    		return buildDebugPage(session);
    	}
    }

    @Override
    public final void start() throws IOException {
        super.start();
    }

    public final void setParseApi(ParseApi parseApi) {
    	this.parseApi = parseApi;
    }
    
    @Override
    public final void stop() {
        super.stop();
    }
}
