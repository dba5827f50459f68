/*
 * Turns a sina.com.cn page address into a map from VideoDefinition keys to play URLs. parse
 * fetches the page once. It first asks the play API about the page's video_id through
 * fetchVideoList and fillFromVideoList. Only if that leaves the map empty does it fall back to
 * extractPlayUrl, which reads an id from the URL fragment, an ipad_vid or thisvid value in the
 * page, or, for sports pages, a video tag in a redirect page. A ParserException from either stage
 * is printed, and the final empty check decides the outcome.
 */
package com.belnovio.videoparser;

import android.net.Uri;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SinaParser extends BaseParser {
    public SinaParser() {
        getHttpClient().setUserAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36"); // PC_USERAGENT
    }

    /**
     * Fills and returns the map it is given. The order of checks matters. A numeric fragment wins
     * and returns at once with SD only. Next, ipad_vid fills SD and HD. Only when no ipad_vid
     * match exists are the auto and sports rules tried.
     */
    private HashMap extractPlayUrl(String pageUrl, String htmlContent, HashMap playUrlMap) {
        String newUrl;
        boolean findMatchResult = false;
        Matcher finder;
        if (pageUrl.toLowerCase().indexOf("#") >= 0) {
            // For .../a.html#12345 this captures 12345. A fragment without digits right after #
            // falls through to the page scans.
            finder = Pattern.compile("#([0-9]+)").matcher(pageUrl);
            if (finder != null) {
                findMatchResult = finder.find();
                if (findMatchResult && finder.groupCount() > 0) {
                    newUrl = String.format("http://v.iask.com/v_play_ipad.php?vid=%s&tags=videoapp_iPhone", finder.group(1));
                    playUrlMap.put(VideoDefinition.VideoDefinition_SD, newUrl);
                    return playUrlMap;
                }
            }
        }

        // Quotes around the key and value are optional, so ipad_vid:'678' and "ipad_vid": 678 both
        // give 678.
        finder = Pattern.compile("['\"]*ipad_vid['\"]*[\\s]*:[\\s]*['\"]?([0-9]+)['\"]?").matcher(htmlContent);
        if (finder != null) {
            findMatchResult = finder.find();
        }
        if (findMatchResult && finder.groupCount() > 0) {
            String videoId = finder.group(1);
            // A value of 0 adds nothing. Because the match itself succeeded, the auto and sports
            // rules in the else branch are skipped as well.
            if (!videoId.equals("0") && !Utility.stringIsEmpty(videoId)) {
                newUrl = String.format("http://v.iask.com/v_play_ipad.php?vid=%s&tags=videoapp_iPhone", videoId);
                playUrlMap.put(VideoDefinition.VideoDefinition_SD, newUrl);
                playUrlMap.put(VideoDefinition.VideoDefinition_HD, newUrl);
            }
        } else {
            // Host checks run on the whole lowercased page URL. The auto and sports checks are
            // separate ifs, so both can run for one address. Entries the auto rule put stay in the
            // shared map even if the sports step then throws.
            if (pageUrl.toLowerCase().indexOf("auto.sina.com.cn") >= 0) {
                finder = Pattern.compile("['\"]*thisvid['\"]*[\\s]*=[\\s]*['\"]?([0-9]+)['\"]?").matcher(htmlContent);
                if (finder != null) {
                    findMatchResult = finder.find();
                    if (findMatchResult && finder.groupCount() > 0) {
                        String videoId = finder.group(1);
                        if (!videoId.equals("0") && !Utility.stringIsEmpty(videoId)) {
                            newUrl = String.format("http://v.iask.com/v_play_ipad.php?vid=%s&tags=videoapp_iPhone", videoId);
                            playUrlMap.put(VideoDefinition.VideoDefinition_SD, newUrl);
                            playUrlMap.put(VideoDefinition.VideoDefinition_HD, newUrl);
                        }
                    }
                }
            }

            if (pageUrl.toLowerCase().indexOf("sports.sina.com.cn") >= 0) {
                String videoSrc;
                try {
                    // The page URL is sent URL-encoded as ref to the pc_to_wap redirect service,
                    // and the reply is searched for a video tag.
                    newUrl = String.format("http://data.api.sina.cn/api/redirect/pc_to_wap.php?ref=%s", URLEncoder.encode(pageUrl, "UTF-8"));
                    videoSrc = getHttpClient().fetchContent(newUrl);
                    newUrl = "";
                    int videoStartPos = videoSrc.indexOf("<video");
                    // Keeps at most 651 characters starting at <video. For a start of 100 in a
                    // 2000-character reply, the end is 750 and substring(100, 751) is kept. A
                    // shorter reply is cut at its last character.
                    int videoEndPos = Math.min(videoStartPos + 650, videoSrc.length() - 1);
                    // With no <video tag, or one at index 0, newUrl stays empty and the r= check
                    // below throws code 8. A tag without a v.iask.com src also throws code 8.
                    if (videoStartPos > 0 && videoEndPos > 0) {
                        videoSrc = videoSrc.substring(videoStartPos, videoEndPos + 1);
                        finder = Pattern.compile("src[\\s]*=[\\s]*['\"]?http://v.iask.com([^\"]+)").matcher(videoSrc);
                        if (finder != null) {
                            findMatchResult = finder.find();
                            if (findMatchResult && finder.groupCount() > 0) {
                                newUrl = "http://v.iask.com" + finder.group(1);
                            } else {
                                throw new ParserException(8, "videoSrc is empty");
                            }
                        }
                    }
                    String param_r = "";
                    finder = Pattern.compile("r=([^\"&]+)").matcher(newUrl);
                    if (finder != null) {
                        findMatchResult = finder.find();
                    }
                    if (findMatchResult && finder.groupCount() > 0) {
                        param_r = "r=" + finder.group(1);
                        videoSrc = newUrl.replaceAll("&" + param_r, "");
                    } else {
                        throw new ParserException(8, "r is empty");
                    }

                    if (!Utility.stringIsEmpty(videoSrc)) {
                        playUrlMap.put(VideoDefinition.VideoDefinition_SD, videoSrc);
                        playUrlMap.put(VideoDefinition.VideoDefinition_HD, videoSrc);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return playUrlMap;
    }

    /**
     * Asks the play API about the page's video_id and returns one SinaVideoEntry for each object
     * in data.videos. Empty html throws code 8 before the try. Any later failure, such as a failed
     * fetch or malformed JSON, is only printed, and the entries gathered so far are returned, so
     * the list may be empty or partial.
     */
    private List fetchVideoList(String htmlContent) {
        if (Utility.stringIsEmpty(htmlContent)) {
            throw new ParserException(8, "html content is zero");
        }
        String apiUrl;
        List entryList = new ArrayList();
        try {
            String vid = "";
            // Matches video_id:'123' or video_id : 123. A missing id or an id of 0 skips the API
            // call and yields an empty list.
            Matcher finder = Pattern.compile("video_id[\\s]*:[\\s]*[']?([0-9]+)[']?").matcher(htmlContent);
            boolean findMatchResult = false;
            if (finder != null) {
                findMatchResult = finder.find();
            }
            if (findMatchResult && finder.groupCount() > 0) {
                vid = finder.group(1);
            }

            if (!Utility.stringIsEmpty(vid) && !vid.equals("0")) {
                apiUrl = String.format("http://s.video.sina.com.cn/video/play?video_id=%s", vid);
                String response = getHttpClient().fetchContent(apiUrl);
                if (!Utility.stringIsEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data;
                    // Entries are read only when message is exactly OK and data.videos is a
                    // non-empty array.
                    if (jsonObject.optString("message").equals("OK")) {
                        data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            JSONArray videos = data.optJSONArray("videos");
                            if (videos != null && videos.length() > 0) {
                                for (int i = 0; i < videos.length(); i++) {
                                    SinaVideoEntry videoEntry = new SinaVideoEntry(this);
                                    JSONObject video = videos.optJSONObject(i);
                                    if (video == null) {
                                        continue;
                                    }
                                    // optString gives "" for an absent key, and an empty value
                                    // leaves the entry's "" default, so every field stays
                                    // non-null.
                                    String temp = video.optString("file_id");
                                    if (!Utility.stringIsEmpty(temp)) {
                                        videoEntry.fileId = temp;
                                    }
                                    temp = video.optString("file_api");
                                    if (!Utility.stringIsEmpty(temp)) {
                                        videoEntry.fileApi = temp;
                                    }
                                    temp = video.optString("definition");
                                    if (!Utility.stringIsEmpty(temp)) {
                                        videoEntry.definition = temp;
                                    }
                                    temp = video.optString("type");
                                    if (!Utility.stringIsEmpty(temp)) {
                                        videoEntry.type = temp;
                                    }
                                    entryList.add(videoEntry);
                                }
                            }
                        }
                    }
                }
            }
        } catch (ParserException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return entryList;
    }

    /**
     * Builds fileApi plus ?vid=fileId for each entry. The URL is stored under SD for definition
     * sd, HD for hd, and HD2 for any other value, including "". A later entry overwrites an
     * earlier one with the same key.
     */
    private void fillFromVideoList(String htmlContent, HashMap playUrlMap) {
        List entryList = fetchVideoList(htmlContent);
        String videoUrl;
        for (int i = 0; i < entryList.size(); i++) {
            SinaVideoEntry entry = (SinaVideoEntry) entryList.get(i);
            // A v_play_ipad.php address is used directly as the play URL. Any other address is
            // fetched, and the first <url><![CDATA[...]]></url> value in its reply is used.
            if (entry.fileApi.contains("v_play_ipad.php")) {
                videoUrl = String.format(entry.fileApi + "?vid=%s", entry.fileId);
                if (!Utility.stringIsEmpty(videoUrl)) {
                    if (entry.definition.equals("sd")) {
                        playUrlMap.put(VideoDefinition.VideoDefinition_SD, videoUrl);
                    } else if (entry.definition.equals("hd")) {
                        playUrlMap.put(VideoDefinition.VideoDefinition_HD, videoUrl);
                    } else {
                        playUrlMap.put(VideoDefinition.VideoDefinition_HD2, videoUrl);
                    }
                }
            } else {
                videoUrl = String.format(entry.fileApi + "?vid=%s", entry.fileId);
                // This fetch is not caught here. A ParserException leaves the method, and parse
                // keeps whatever URLs earlier entries already put in the map.
                String response = getHttpClient().fetchContent(videoUrl);
                if (!Utility.stringIsEmpty(response)) {
                    String realUrlGroups[] = RegexUtil.findGroupsOrEmpty("<url><!\\[CDATA\\[(.*?)\\]\\]></url>", response);
                    String realUrl = realUrlGroups[1];
                    if (!Utility.stringIsEmpty(realUrl)) {
                        if (entry.definition.equals("sd")) {
                            playUrlMap.put(VideoDefinition.VideoDefinition_SD, realUrl);
                        } else if (entry.definition.equals("hd")) {
                            playUrlMap.put(VideoDefinition.VideoDefinition_HD, realUrl);
                        } else {
                            playUrlMap.put(VideoDefinition.VideoDefinition_HD2, realUrl);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final boolean canHandle(Uri uri) {
        String host = uri.getHost().toLowerCase();
        // Any host containing sina.com.cn qualifies, including subdomains.
        return host.indexOf("sina.com.cn") >= 0;
    }

    @Override
    public final HashMap parse(Uri uri) {
        HashMap playUrlMap = new HashMap();

        String pageUrl = uri.toString();
        String htmlContent = "";
        try {
            htmlContent = getHttpClient().fetchContent(pageUrl);
        } catch (ParserException e) {
            e.printStackTrace();
        }

        if (Utility.stringIsEmpty(htmlContent)) {
            throw new ParserException(8, "htmlsource is null");
        }

        // The map is new at this point, so the video list stage always runs first.
        if (playUrlMap.size() == 0) {
            try {
                fillFromVideoList(htmlContent, playUrlMap);
            } catch (ParserException e) {
                e.printStackTrace();
            }
        }

        if (playUrlMap.size() == 0) {
            try {
                playUrlMap = extractPlayUrl(pageUrl, htmlContent, playUrlMap);
            } catch (ParserException e) {
                e.printStackTrace();
            }
        }

        // Code 6 is raised only after both stages stored nothing.
        if (playUrlMap.size() == 0) {
            throw new ParserException(6, "result is zero");
        }

        return playUrlMap;
    }
}
