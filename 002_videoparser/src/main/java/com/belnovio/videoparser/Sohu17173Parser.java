package com.belnovio.videoparser;

import android.net.Uri;

import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.util.Utility;

import java.util.HashMap;

// Parses the game videos of 17173.tv.sohu.com, which are album videos of the sohu info api.
public final class Sohu17173Parser extends BaseParser {
    @Override
    public final boolean canHandle(Uri uri) {
        return uri.getHost().toLowerCase().indexOf("17173.tv.sohu.com") >= 0;
    }

    @Override
    public final HashMap parse(Uri uri) {
        String pageContent = getHttpClient().fetchContent(uri.toString());
        if (Utility.stringIsEmpty(pageContent)) {
            throw new ParserException(8, "htmlsource is null");
        }
        String vid = RegexUtil.findGroupsOrEmpty("['\"]?vid['\"]?[\\s]*[:=][\\s]*['\"]?([\\d]+)['\"]?", pageContent)[1];
        if (Utility.stringIsEmpty(vid)) {
            throw new ParserException(8, "can not find video id");
        }
        return SohuMyTvParser.fetchVideoUrls(getHttpClient(), vid, 1);
    }
}
