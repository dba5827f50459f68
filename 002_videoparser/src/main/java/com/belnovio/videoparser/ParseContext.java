/*
 * Per-call state for DjhuoVideoParser.parseUrl: page URL, resolved player URL, and definitions
 * filled by resolveH5Url, read by fillDefinitionUrls.
 */
package com.belnovio.videoparser;

import java.util.ArrayList;
import java.util.List;

final class ParseContext {
    final DjhuoVideoParser owner;
    public String pageUrl;
    public String playerUrl;
    public List definitions;

    ParseContext(DjhuoVideoParser parser) {
        owner = parser;
        pageUrl = "";
        playerUrl = "";
        definitions = new ArrayList();
    }
}
