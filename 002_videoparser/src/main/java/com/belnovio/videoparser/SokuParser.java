package com.belnovio.videoparser;

import android.net.Uri;

import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.util.Utility;

import java.util.HashMap;

public final class SokuParser extends BaseParser {
    @Override
    public final boolean canHandle(Uri uri) {
        String host = uri.getHost().toLowerCase();
        return host.indexOf("www.soku.com") >= 0;
    }

    @Override
    public final HashMap parse(Uri uri) {
        String uriString = uri.toString();
        if (uriString.startsWith("http://www.soku.com")) {
            Uri realUri = null;
            String realUrl = "";

            if (uriString.contains("?url=")) {
                String[] linkGroups = RegexUtil.findGroupsOrEmpty("url=([^&]+)", uriString);
                realUrl = Uri.decode(linkGroups[1]);
                if (!Utility.stringIsEmpty(realUrl)) {
                    realUri = Uri.parse(realUrl);
                }
            } else if (uriString.contains("?keyword=")) {
                String html = getHttpClient().fetchContent(uriString);
                if (!Utility.stringIsEmpty(html)) {
                    int i = html.indexOf("播放正片");

                    // A marker at index 0 counts as not found. The window looks back up to 500
                    // characters; with the marker at 300 it covers characters 0 to 299.
                    if (i > 0) {
                        String[] linkGroups = RegexUtil.findGroupsOrEmpty("href=['\"]?([^'\"]+)['\"]?", html.substring(Math.max(0, i - 500), i));
                        realUrl = linkGroups[1];
                        if (!Utility.stringIsEmpty(realUrl) && realUrl.startsWith("http://")) {
                            if (realUrl.contains("www.iqiyi.com") || realUrl.contains("vod.kankan.com")) {
                                linkGroups = RegexUtil.findGroupsOrEmpty("href=['\"]?([^'\"]+)['\"]?", html.substring(i, html.length()));
                                realUrl = linkGroups[1];
                                if (!Utility.stringIsEmpty(realUrl) && realUrl.startsWith("http://")) {
                                    realUri = Uri.parse(realUrl);
                                }
                            } else {
                                realUri = Uri.parse(realUrl);
                            }
                        }
                    } else {
                        // Without the marker, the first href within 100 characters before
                        // keyword=" is used, unless it points to one of the two excluded sites.
                        i = html.indexOf("keyword=\"");
                        if (i > 0) {
                            String[] linkGroups = RegexUtil.findGroupsOrEmpty("href=['\"]?([^'\"]+)['\"]?", html.substring(Math.max(0, i - 100), i));
                            realUrl = linkGroups[1];
                            if (!Utility.stringIsEmpty(realUrl) && realUrl.startsWith("http://")) {
                                if (!(realUrl.contains("www.iqiyi.com") || realUrl.contains("vod.kankan.com"))) {
                                    realUri = Uri.parse(realUrl);
                                }
                            }
                        }
                    }
                    if (Utility.stringIsEmpty(realUrl)) {
                        i = html.indexOf("class=\"clearfix\"");
                        if (i > 0) {
                            String[] linkGroups = RegexUtil.findGroupsOrEmpty("href=['\"]?([^'\"]+)['\"]?", html.substring(i, Math.min(html.length(), i + 500)));
                            realUrl = linkGroups[1];
                            if (!Utility.stringIsEmpty(realUrl) && realUrl.startsWith("http://")) {
                                if (!(realUrl.contains("www.iqiyi.com") || realUrl.contains("vod.kankan.com"))) {
                                    realUri = Uri.parse(realUrl);
                                }
                            }
                        }
                    }
                }
            }

            if (realUri != null) {
                DefaultVideoParser parser = new DefaultVideoParser();
                BaseParser realParser = parser.getParserByUrl(realUri);
                if (realParser == null) {
                    throw new ParserException(7, "can not find parser for parsing " + uri.toString());
                }
                // The chosen parser's parseUrl result becomes this parser's result.
                return realParser.parseUrl(realUri);
            }
        }

        throw new ParserException(8, "can not real url for page " + uri.toString());
    }
}
