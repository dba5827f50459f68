/*
 * Finds the play URLs for one Sohu video by locating it inside its album. parse sends 17173 and
 * my.tv hosts to their own parsers. For other hosts it fetches the page, and parseAlbumInfo pulls
 * the vid, album id and cid into a SohuAlbumQuery. paginate then requests album pages of 20
 * through fillFromApiPage until the vid appears. The query is shared state: fillFromApiPage reads
 * its ids and page and updates videoCount and fetchedCount, while paginate advances currentPage.
 */
package com.belnovio.videoparser;

import android.net.Uri;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.util.Utility;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SohuParser2 extends BaseParser {
    /**
     * Returns true once an entry whose vid equals query.vid is seen on this page, even if none of
     * its URL fields are set. A non-200 status, absent data or malformed JSON throws code 10. That
     * ends the whole search, since paginate does not catch it.
     */
    private boolean fillFromApiPage(SohuAlbumQuery query, HashMap playUrlMap) {
        boolean ret = false;
        String apiUrl;
        int pageSize = 20;
        // The cid is sent as the c parameter only when the page supplied one.
        if (!Utility.stringIsEmpty(query.cid)) {
            apiUrl = String.format("http://api.tv.sohu.com/v4/album/videos/%s.json?page=%d&pagesize=%d&api_key=YOUR_API_KEY&plat=3&sver=1.0.0&partner=816&poid=18&playurls=1&c=%s", query.playlistId, query.currentPage, pageSize, query.cid);
        } else {
            apiUrl = String.format("http://api.tv.sohu.com/v4/album/videos/%s.json?page=%d&pagesize=%d&api_key=YOUR_API_KEY&plat=3&sver=1.0.0&partner=816&poid=18&playurls=1", query.playlistId, query.currentPage, pageSize);
        }

        String response = getHttpClient().fetchContent(apiUrl);
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data;
            int status = jsonObject.optInt("status");
            if (status != 200) {
                throw new ParserException(10, "stats is not 200");
            }

            data = jsonObject.optJSONObject("data");
            if (data == null) {
                throw new ParserException(10, "data is null");
            }

            // A missing count gives 0, which ends paginate's loop after this first page.
            if (query.videoCount == 200) {
                query.videoCount = data.optInt("count");
            }

            JSONArray videos = data.optJSONArray("videos");
            if (videos != null && videos.length() > 0) {
                query.fetchedCount += videos.length();
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject video = videos.getJSONObject(i);
                    if (video == null) {
                        continue;
                    }
                    if (video.optString("vid").equals(query.vid)) {

                        // The four quality fields map to url_super HD2, url_nor SD, url_high HD
                        // and url_original 1080P.
                        String realUrl = video.optString("url_super");

                        if (!Utility.stringIsEmpty(realUrl)) {
                            if (realUrl.indexOf("&prod=app") == -1) {
                                realUrl = realUrl + "&prod=app";
                            }
                            playUrlMap.put(VideoDefinition.VideoDefinition_HD2, realUrl);
                        }

                        realUrl = video.optString("url_nor");
                        if (!Utility.stringIsEmpty(realUrl)) {
                            if (realUrl.indexOf("&prod=app") == -1) {
                                realUrl = realUrl + "&prod=app";
                            }
                            playUrlMap.put(VideoDefinition.VideoDefinition_SD, realUrl);
                        }

                        realUrl = video.optString("url_high");
                        if (!Utility.stringIsEmpty(realUrl)) {
                            if (realUrl.indexOf("&prod=app") == -1) {
                                realUrl = realUrl + "&prod=app";
                            }
                            playUrlMap.put(VideoDefinition.VideoDefinition_HD, realUrl);
                        }

                        realUrl = video.optString("url_original");
                        if (!Utility.stringIsEmpty(realUrl)) {
                            if (realUrl.indexOf("&prod=app") == -1) {
                                realUrl = realUrl + "&prod=app";
                            }
                            playUrlMap.put(VideoDefinition.VideoDefinition_1080P, realUrl);
                        }

                        ret = true;
                    }
                }
            }
        } catch (JSONException e) {
            throw new ParserException(10, "Invalid Json Content");
        }

        return ret;
    }

    /**
     * Requests page 1, 2, 3 and so on, with at most videoCount requests. It stops early once the
     * vid is found or 30 seconds have passed. Time is checked only after a page that missed, so
     * one slow request can run past the limit.
     */
    private void paginate(SohuAlbumQuery query, HashMap playUrlMap) {
        long startTime = new Date().getTime();
        for (int i = 0; i < query.videoCount; i++) {
            boolean findResult = fillFromApiPage(query, playUrlMap);
            if (findResult) {
                break;
            }

            query.currentPage++;
            long now = new Date().getTime();
            if (now - startTime > 30000) { // 超过30秒还没找到视频地址, 视为难以找到，停止搜索
                break;
            }
        }
        // A found vid with no URL fields also ends here, as does running out of pages.
        if (playUrlMap.size() == 0) {
            throw new ParserException(10, "can not find video with max page size or time out");
        }
    }

    /**
     * Each value is the first run of digits assigned to that name, quoted or not, so var
     * vid="1234"; gives 1234. The playlist id falls back from playlistId to vrs_playlist_id to
     * VRS_ALBUM_ID, and any value not found is "".
     */
    protected final SohuAlbumQuery parseAlbumInfo(String content) {
        SohuAlbumQuery query = new SohuAlbumQuery(this);
        String[] findResult = RegexUtil.findGroupsOrEmpty("vid[\\s]*=[\\s]*['\"]?([\\d]+)['\"]?", content);
        query.vid = findResult[1];
        findResult = RegexUtil.findGroupsOrEmpty("playlistId[\\s]*=[\\s]*['\"]?([\\d]+)['\"]?", content);
        query.playlistId = findResult[1];
        if (Utility.stringIsEmpty(query.playlistId)) {
            findResult = RegexUtil.findGroupsOrEmpty("vrs_playlist_id[\\s]*=[\\s]*['\"]?([\\d]+)['\"]?", content);
            query.playlistId = findResult[1];
        }

        if (Utility.stringIsEmpty(query.playlistId)) {
            findResult = RegexUtil.findGroupsOrEmpty("VRS_ALBUM_ID[\\s]*=[\\s]*['\"]?([\\d]+)['\"]?", content);
            query.playlistId = findResult[1];
        }
        findResult = RegexUtil.findGroupsOrEmpty("cid[\\s]*=[\\s]*['\"]?([\\d]+)['\"]?", content);
        query.cid = findResult[1];
        return query;
    }

    @Override
    public boolean canHandle(Uri uri) {
        return uri.getHost().toLowerCase().indexOf("sohu.com") >= 0;
    }

    @Override
    public HashMap parse(Uri uri) {
        String host = uri.getHost().toLowerCase();
        // Hosts are checked in order, so a 17173.tv.sohu.com page never reaches the album search.
        if (host.contains("17173.tv.sohu.com")) {
            return new Sohu17173Parser().parse(uri);
        } else if (host.contains("my.tv.sohu.com")) {
            return new SohuMyTvParser().parse(uri);
        } else {
            HashMap playUrlMap = new HashMap();
            String pageContent = getHttpClient().fetchContent(uri.toString());
            SohuAlbumQuery query = parseAlbumInfo(pageContent);

            // Only vid and playlistId are required; cid may be empty.
            if (Utility.stringIsEmpty(query.vid) || Utility.stringIsEmpty(query.playlistId)) {
                throw new ParserException(8, "can not find video id");
            }

            paginate(query, playUrlMap);
            return playUrlMap;
        }
    }
}
