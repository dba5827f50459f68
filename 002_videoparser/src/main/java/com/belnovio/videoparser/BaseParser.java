package com.belnovio.videoparser;

import android.net.Uri;

import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * A site parser: canHandle picks it by url, and parseUrl returns the stream urls keyed by
 * VideoDefinition. Subclasses override parse or parseUrl.
 */
public abstract class BaseParser {
    private static final HashMap recordedRequests = new HashMap();
    private final HttpPostClient httpClient = new HttpPostClient();

    public abstract boolean canHandle(Uri uri);

    public HashMap parse(Uri uri) {
        throw new ParserException(7, "can not find parser for parsing " + uri.toString());
    }

    public HashMap parseUrl(Uri uri) {
        return parse(uri);
    }

    public HttpPostClient getHttpClient() {
        return httpClient;
    }

    // The response body of url, trimmed, is the stream url.
    public static String requestUrl(String url, Map headers) {
        String body = new HttpPostClient().get(url, null, headers, null, "utf-8", false).trim();
        if (Utility.stringIsEmpty(body)) {
            throw new ParserException(9, "api result null");
        }
        return body;
    }

    // Options recorded for a page url go into the extra info of its parse results.
    public static void recordRequest(String pageUrl, Map options) {
        synchronized (recordedRequests) {
            recordedRequests.put(pageUrl, new HashMap(options));
        }
    }

    static Map takeRecordedRequest(String pageUrl) {
        synchronized (recordedRequests) {
            return (Map) recordedRequests.remove(pageUrl);
        }
    }
}
