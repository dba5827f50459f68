/*
 * Owns one DebugServer wired to a ParseRequestHandler, and starts or stops it only while the
 * "config_enable_parse_service" setting is true (default false).
 */
package com.jalronor.android.service;

import com.belnovio.android.common.BaseSetting;

import java.io.IOException;

public final class ParseServiceController {
    private DebugServer server = new DebugServer();
    private ParseRequestHandler parseApi = new ParseRequestHandler();

    public ParseServiceController() {
        server.setParseApi(parseApi);
    }

    public void startServer() {
    	if(BaseSetting.getConfigBoolean("config_enable_parse_service", false)) {
    		try {
    			// The isAlive check keeps repeated start calls from binding the port again; a
    			// start failure is only printed.
    			if (!server.isAlive()) {
    				server.start();
    			}
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    }

    public void stopServer() {
    	if(BaseSetting.getConfigBoolean("config_enable_parse_service", false))
    		server.stop();
    }
}
