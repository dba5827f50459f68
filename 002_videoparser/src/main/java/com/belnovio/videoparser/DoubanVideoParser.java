/*
 * Resolves a trailer page into SD and HD stream URLs in two steps. It first reads an .mp4 href
 * near the "trailer-cover" marker in the page HTML. If that finds nothing, it takes the numeric
 * trailer id from the page URL, requests the video_url endpoint through BaseParser.requestUrl and
 * records the request with decodeType "2". Failures in either step are printed. If the map stays
 * empty, the last ParserException caught is rethrown, or code 6 if there was none.
 */
package com.belnovio.videoparser;

import android.net.Uri;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.util.Utility;

import java.util.HashMap;

public final class DoubanVideoParser extends BaseParser {
    /**
     * Options passed to BaseParser.recordRequest. decodeType is set to "2" only after a successful
     * id lookup and is kept for the life of the instance.
     */
    protected HashMap decodeOptions;

    public DoubanVideoParser() {
        decodeOptions = new HashMap();
    }

    @Override
    public final boolean canHandle(Uri uri) {
        return uri.getHost().toLowerCase().indexOf("douban.com") >= 0;
    }

    @Override
    public final HashMap parseUrl(Uri uri) {
        HashMap playUrlMap = new HashMap();
        String pageUrl = uri.toString();
        // Holds the ParserException from the latest failing step; any other Throwable is only
        // printed and leaves it null.
        ParserException error;
        try {
            String html = getHttpClient().get(pageUrl,
                    "Mozilla/5.0 (Linux; Android 4.4.2; Nexus 4 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.114 Mobile Safari/537.36",
                    null, null, "utf-8", false);
            int coverIndex = html.indexOf("trailer-cover");
            if (coverIndex > 0) {
                // Reads only the first href within 200 characters after the marker, cut off at the
                // end of the document.
                String href = RegexUtil.findGroupsOrEmpty("href=[\"]?([^\"]+)", html.substring(coverIndex, Math.min(coverIndex + 200, html.length())))[1];
                // Reads as: href is non-empty and contains ".mp4".
                if (!(Utility.stringIsEmpty(href) || !href.contains(".mp4"))) {
                    playUrlMap.put(VideoDefinition.VideoDefinition_SD, href);
                    playUrlMap.put(VideoDefinition.VideoDefinition_HD, href);
                }
            }
            error = null;
        } catch (ParserException e) {
            error = e;
            error.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
            error = null;
        }
        if (playUrlMap.size() == 0) {
            try {
                TrailerRequest trailerRequest = new TrailerRequest(this);
                // For example, a page URL ending in "/trailer/12345/" gives "12345". Without that
                // pattern the id stays empty and this step is skipped.
                String tid = RegexUtil.findGroupsOrEmpty("trailer/([\\d]+)/", pageUrl)[1];
                if (!Utility.stringIsEmpty(tid)) {
                    trailerRequest.tid = tid;
                    trailerRequest.pageUrl = pageUrl;
                }
                if (!Utility.stringIsEmpty(trailerRequest.tid)) {
                    if (!Utility.stringIsEmpty(trailerRequest.tid)) {
                        String requestUrl = String.format("https://movie.douban.com/trailer/video_url?tid=%s", trailerRequest.tid);
                        if (!Utility.stringIsEmpty(requestUrl)) {
                            HashMap headers = new HashMap();
                            headers.put("referer", trailerRequest.pageUrl);
                            headers.put("x-requested-with", "ShockwaveFlash/21.0.0.213");
                            headers.put("user-agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36");
                            String videoUrl = BaseParser.requestUrl(requestUrl, headers);
                            // The response body is stored as the URL for both qualities without
                            // any check.
                            playUrlMap.put(VideoDefinition.VideoDefinition_SD, videoUrl);
                            playUrlMap.put(VideoDefinition.VideoDefinition_HD, videoUrl);
                        }
                    }
                    if (playUrlMap.size() > 0) {
                        decodeOptions.put("decodeType", "2");
                        BaseParser.recordRequest(uri.toString(), decodeOptions);
                    }
                }
            } catch (ParserException e) {
                error = e;
                error.printStackTrace();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // A ParserException from the second step replaces one from the first, so the latest cause
        // is the one rethrown.
        if (playUrlMap.size() == 0) {
            if (error != null) {
                throw error;
            }
            throw new ParserException(6, "result is zero");
        }
        return playUrlMap;
    }
}
