/*
 * Resolves a people.com.cn page to one SD play address in two fetches. It reads the page, pulls
 * the player id from its showPlayer call, asks the tvplayer getXML endpoint about that id, and
 * takes the URL from the playForMobile callback text. Each step that comes back empty throws a
 * ParserException.
 */
package com.belnovio.videoparser;

import android.net.Uri;
import android.text.TextUtils;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.util.Utility;

import java.util.HashMap;

public final class PeopleParser extends BaseParser {
    public PeopleParser() {
        // Sets an iPad Safari user agent on the client before any fetch this parser makes.
        getHttpClient().setUserAgent("Mozilla/5.0 (iPad; CPU OS 7_1_1 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D201 Safari/9537.53");
    }

    @Override
    public final boolean canHandle(Uri uri) {
        String host = uri.getHost().toLowerCase();
        return host.indexOf("people.com.cn") >= 0;
    }

    @Override
    public final HashMap parse(Uri uri) {
        HashMap playUrlMap = new HashMap();
        // get html content from url
        String pageUrl = uri.toString();
        String htmlContent = "";
        try {
            // A failed page fetch is only printed here. The empty-content check below then raises
            // code 8 instead.
            htmlContent = getHttpClient().fetchContent(pageUrl);
        } catch (ParserException e) {
            e.printStackTrace();
        }

        if (Utility.stringIsEmpty(htmlContent)) {
            throw new ParserException(8, "page url empty error");
        }

        String pattern = "showPlayer\\(\\{id:\"([^\"]+)";
        // Index 1 holds the captured id, or "" when the page has no match. For example,
        // showPlayer({id:"abc12" gives abc12.
        String tvID = RegexUtil.findGroupsOrEmpty(pattern, htmlContent)[1];
        if (TextUtils.isEmpty(tvID)) {
            throw new ParserException(8, "page contennt error");
        }

        String url = String.format("http://tvplayer.people.com.cn/getXML.php?path=%s&callback=playForMobile&ios=1", tvID);
        // Unlike the page fetch, a failure here is not caught and reaches the caller.
        String apiResultContent = getHttpClient().fetchContent(url);
        if (TextUtils.isEmpty(apiResultContent)) {
            throw new ParserException(9, "api result null");
        }
        pattern = "playForMobile\\('([^']+)";
        // The address is the single-quoted first argument of playForMobile in the reply.
        String realUrl = RegexUtil.findGroupsOrEmpty(pattern, apiResultContent)[1];
        if (TextUtils.isEmpty(realUrl)) {
            throw new ParserException(9, "api can not find url");
        }

        playUrlMap.put(VideoDefinition.VideoDefinition_SD, realUrl);
        return playUrlMap;
    }
}
