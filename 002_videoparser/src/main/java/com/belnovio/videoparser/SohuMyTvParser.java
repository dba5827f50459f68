package com.belnovio.videoparser;

import android.net.Uri;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.util.Utility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// Parses user uploaded videos on my.tv.sohu.com.
public final class SohuMyTvParser extends BaseParser {
    @Override
    public final boolean canHandle(Uri uri) {
        return uri.getHost().toLowerCase().indexOf("my.tv.sohu.com") >= 0;
    }

    @Override
    public final HashMap parse(Uri uri) {
        String pageContent = getHttpClient().fetchContent(uri.toString());
        if (Utility.stringIsEmpty(pageContent)) {
            throw new ParserException(8, "htmlsource is null");
        }
        String vid = RegexUtil.findGroupsOrEmpty("vid[\\s]*[:=][\\s]*['\"]?([\\d]+)['\"]?", pageContent)[1];
        if (Utility.stringIsEmpty(vid)) {
            vid = RegexUtil.findGroupsOrEmpty("/([\\d]+)\\.shtml", uri.toString())[1];
        }
        if (Utility.stringIsEmpty(vid)) {
            throw new ParserException(8, "can not find video id");
        }
        return fetchVideoUrls(getHttpClient(), vid, 2);
    }

    // Reads the stream urls of one video from the info api; site is 1 for album videos and 2
    // for user uploads.
    static HashMap fetchVideoUrls(HttpPostClient client, String vid, int site) {
        String apiUrl = String.format("http://api.tv.sohu.com/v4/video/info/%s.json?site=%d&api_key=YOUR_API_KEY&plat=3&sver=1.0.0&partner=816&poid=18", vid, site);
        HashMap playUrlMap = new HashMap();
        try {
            JSONObject jsonObject = new JSONObject(client.fetchContent(apiUrl));
            if (jsonObject.optInt("status") != 200) {
                throw new ParserException(10, "stats is not 200");
            }
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                throw new ParserException(10, "data is null");
            }
            putUrl(playUrlMap, VideoDefinition.VideoDefinition_SD, data.optString("url_nor"));
            putUrl(playUrlMap, VideoDefinition.VideoDefinition_HD, data.optString("url_high"));
            putUrl(playUrlMap, VideoDefinition.VideoDefinition_HD2, data.optString("url_super"));
            putUrl(playUrlMap, VideoDefinition.VideoDefinition_1080P, data.optString("url_original"));
        } catch (JSONException e) {
            throw new ParserException(10, "Invalid Json Content");
        }
        if (playUrlMap.size() == 0) {
            throw new ParserException(6, "result is zero");
        }
        return playUrlMap;
    }

    private static void putUrl(HashMap playUrlMap, VideoDefinition definition, String realUrl) {
        if (!Utility.stringIsEmpty(realUrl)) {
            if (realUrl.indexOf("&prod=app") == -1) {
                realUrl = realUrl + "&prod=app";
            }
            playUrlMap.put(definition, realUrl);
        }
    }
}
