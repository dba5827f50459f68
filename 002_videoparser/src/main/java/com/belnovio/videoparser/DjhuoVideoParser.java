/*
 * Turns a page from the handled host into a map from VideoDefinition to stream URL. parseUrl
 * fetches the page, takes the src found just after the player div as the player URL, stores both
 * URLs in a ParseContext and then picks branches by the player URL's prefix. Two relative forms
 * either hand an embedded absolute link to another parser from DefaultVideoParser or ask the
 * site's api by GET and POST. Other prefixes read a player page or an api's single-file XML, or
 * call resolveH5Url and then fillDefinitionUrls, which share ParseContext.definitions. If the map
 * is still empty at the end, ParserException code 6 is thrown.
 */
package com.belnovio.videoparser;

import android.net.Uri;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicHeader;

public final class DjhuoVideoParser extends BaseParser {
    /**
     * Fetches the player URL, with the page URL as Referer, and returns the value of its "url" key
     * through findKeyValue. Returns "" when the response or the value is empty, so
     * context.playerUrl must already be set.
     */
    private String resolveYdiskLink(ParseContext context) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", context.pageUrl);
        String response = getHttpClient().get(context.playerUrl,
                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36",
                headers, null, "utf-8", false);
        if (!Utility.stringIsEmpty(response)) {
            String link = findKeyValue("url", response);
            if (!Utility.stringIsEmpty(link)) {
                return link;
            }
        }
        return "";
    }

    /**
     * Fetches url and returns the h5 parse endpoint built from its h5url parameter, or "" when
     * there is none. If the page also has an xmlurl parameter, it fetches that endpoint and
     * appends each recognised definition label to context.definitions. The list is never cleared,
     * so it only grows within one ParseContext.
     */
    private String resolveH5Url(String url, ParseContext context) {
        String paramValue;
        String h5Url = "";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", context.pageUrl);
        String response = getHttpClient().get(url,
                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36",
                headers, null, "utf-8", false);
        if (response.contains("h5url")) {
            // Index 1 is the first capture group. The value is appended to the endpoint as it
            // stands, without encoding.
            paramValue = RegexUtil.findGroupsOrEmpty("h5url=['\"]?([^'\"]+)['\"]?", response)[1];
            if (!Utility.stringIsEmpty(paramValue)) {
                h5Url = "http://www.mjhuo.com/djhuoparse/parse.php?h5url=" + paramValue;
            }
        }
        if (response.contains("xmlurl")) {
            paramValue = RegexUtil.findGroupsOrEmpty("xmlurl=['\"]?([^'\"]+)['\"]?", response)[1];
            if (!Utility.stringIsEmpty(paramValue)) {
                String xmlUrl = "http://www.mjhuo.com/djhuoparse/parse.php?xmlurl=" + paramValue;
                String xml = getHttpClient().get(xmlUrl,
                        "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36",
                        headers, null, "utf-8", false);
                if (!Utility.stringIsEmpty(xml)) {
                    // The available definitions are listed as "deft->a|b|c"
                    String[] split = RegexUtil.findGroupsOrEmpty("deft->([^}]+)", xml)[1].split("\\|");
                    int i = 0;
                    // For example, "deft->标清|高清|1080P}" splits into three labels and adds SD, HD
                    // and 1080P in that order; fillDefinitionUrls later walks the list in this
                    // same order. Labels not listed below are skipped.
                    while (i < split.length) {
                        if (split[i].equals("标清")) {
                            context.definitions.add(VideoDefinition.VideoDefinition_SD);
                        } else if (split[i].equals("高清")) {
                            context.definitions.add(VideoDefinition.VideoDefinition_HD);
                        } else if (split[i].equals("超清")) {
                            context.definitions.add(VideoDefinition.VideoDefinition_HD2);
                        } else if (split[i].equals("720P")) {
                            context.definitions.add(VideoDefinition.VideoDefinition_720P);
                        } else if (split[i].equals("1080P")) {
                            context.definitions.add(VideoDefinition.VideoDefinition_1080P);
                        }
                        i++;
                    }
                }
            }
        }
        return h5Url;
    }

    // Derives one url per known definition by swapping the type parameter of the h5 response
    private void fillDefinitionUrls(String url, ParseContext context, HashMap urls) {
        HashMap<String, String> headers = new HashMap<>();
        // Here the Referer is the player URL, not the page URL used by the other requests.
        headers.put("Referer", context.playerUrl);
        String streamUrl = getHttpClient().get(url,
                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36",
                headers, null, "utf-8", false);
        // The body of the h5 response is itself the stream URL, and its type parameter selects the
        // quality.
        if (!Utility.stringIsEmpty(streamUrl)) {
            // With no known definitions, the raw response is stored under SD only.
            if (context == null || context.definitions.size() == 0) {
                urls.put(VideoDefinition.VideoDefinition_SD, streamUrl);
                return;
            }
            // streamUrl is reassigned on each pass, but replaceTypeParam swaps only the value, so
            // each result equals a single swap on the original. For example, "…?type=mp4&v=1" with
            // [SD, 1080P] yields type=flv for SD and type=hd3 for 1080P. 720P and 1080P map to the
            // same URL.
            for (VideoDefinition videoDefinition : (List<VideoDefinition>) context.definitions) {
                if (videoDefinition == VideoDefinition.VideoDefinition_SD) {
                    streamUrl = replaceTypeParam(streamUrl, "flv");
                    if (!Utility.stringIsEmpty(streamUrl)) {
                        urls.put(videoDefinition, streamUrl);
                    }
                } else if (videoDefinition == VideoDefinition.VideoDefinition_HD) {
                    streamUrl = replaceTypeParam(streamUrl, "mp4");
                    if (!Utility.stringIsEmpty(streamUrl)) {
                        urls.put(videoDefinition, streamUrl);
                    }
                } else if (videoDefinition == VideoDefinition.VideoDefinition_HD2) {
                    streamUrl = replaceTypeParam(streamUrl, "hd2");
                    if (!Utility.stringIsEmpty(streamUrl)) {
                        urls.put(videoDefinition, streamUrl);
                    }
                } else if (videoDefinition == VideoDefinition.VideoDefinition_720P || videoDefinition == VideoDefinition.VideoDefinition_1080P) {
                    streamUrl = replaceTypeParam(streamUrl, "hd3");
                    if (!Utility.stringIsEmpty(streamUrl)) {
                        urls.put(videoDefinition, streamUrl);
                    }
                }
            }
        }
    }

    // Extracts the value written after the key as key=value or key: value
    private static String findKeyValue(String key, String text) {
        Matcher matcher = Pattern.compile(String.format("(?<![\\w])['\"]?%s[\"']?[\\s]?[:=][\\s]?[\"']?([^\"',]+)[\"']?", key))
                .matcher(text);
        return (matcher != null && matcher.find() && matcher.groupCount() > 0) ? matcher.group(1) : "";
    }

    /**
     * Splits on separator as a regex. "x< file>a< file>b" gives three parts and returns true.
     * Trailing empty parts are dropped, so "x< file>a< file>" gives two parts and returns false.
     */
    private static boolean occursMoreThanOnce(String separator, String text) {
        return text.split(separator).length > 2;
    }

    private static String replaceTypeParam(String url, String replacement) {
        // Takes the first "type=" value up to '&' and replaces only that first literal occurrence.
        // For example, ("a?type=mp4&x=1", "hd2") gives "a?type=hd2&x=1". A URL without a type
        // parameter is returned unchanged.
        String currentType = RegexUtil.findGroupsOrEmpty("type=([^&]+)", url)[1];
        return !Utility.stringIsEmpty(currentType) ? url.replaceFirst("type=" + Pattern.quote(currentType), Matcher.quoteReplacement("type=" + replacement)) : url;
    }

    @Override
    public final boolean canHandle(Uri uri) {
        // Case-insensitive substring test on the host, so subdomains also match.
        return uri.getHost().toLowerCase().indexOf("djhuo.com") >= 0;
    }

    @Override
    public final HashMap parseUrl(Uri uri) {
        HashMap result = new HashMap();
        String pageUrl = uri.toString();
        ParseContext parseContext = new ParseContext(this);
        parseContext.pageUrl = pageUrl;
        String html = getHttpClient().get(pageUrl,
                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36",
                null, null, "utf-8", false);
        if (Utility.stringIsEmpty(html)) {
            // Code 8 marks a missing page or player URL; code 7 marks no delegate parser; code 6
            // marks an empty result.
            throw new ParserException(8, "htmlsource is null");
        }
        int playerDivIndex = html.indexOf("<div class=\"player\" id=\"player\">");
        String playerUrl = "";
        // A div found at index 0 is treated the same as not found.
        if (playerDivIndex > 0) {
            // Only the first src within 500 characters after the div start is read, cut off at the
            // end of the document.
            String src = RegexUtil.findGroupsOrEmpty("src[\\s]*=[\\s]*['\"]?([^'\"]+)['\"]?",
                    html.substring(playerDivIndex, Math.min(playerDivIndex + 500, html.length())))[1];
            if (!Utility.stringIsEmpty(src)) {
                playerUrl = src;
            }
        }
        if (Utility.stringIsEmpty(playerUrl)) {
            throw new ParserException(8, "parseurl is null");
        }
        // Only the two relative api forms get the site origin prefixed; everything else is kept as
        // found. For example, "/ydisk/?url=abc" becomes the absolute URL on the site. The local
        // playerUrl stays relative, so the prefix checks below still match it.
        if (playerUrl.startsWith("http://") || (!playerUrl.startsWith("/ydisk/?url=") && !playerUrl.startsWith("/youkuyun/?url="))) {
            parseContext.playerUrl = playerUrl;
        } else {
            parseContext.playerUrl = "http://www.djhuo.com" + playerUrl;
        }
        if (playerUrl.startsWith("/ydisk/?url=")) {
            if (result.size() == 0) {
                try {
                    // The part after url= up to a quote. An absolute link without "vip" is parsed
                    // in full by whatever parser DefaultVideoParser picks, and that result is
                    // returned directly.
                    String target = RegexUtil.findGroupsOrEmpty("url=([^'\"]+)['\"]?", playerUrl)[1];
                    if (target.startsWith("http://")) {
                        if (!target.contains("vip")) {
                            Uri targetUri = Uri.parse(target);
                            BaseParser parser = new DefaultVideoParser().getParserByUrl(targetUri);
                            if (parser != null) {
                                return parser.parseUrl(targetUri);
                            }
                            // This exception, and any thrown by the delegate parser, is caught
                            // just below and only printed, so control falls through to the api
                            // lookup.
                            throw new ParserException(7, "can not find parser for parsing " + uri.toString());
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
            if (result.size() == 0) {
                String link = resolveYdiskLink(parseContext);
                if (!Utility.stringIsEmpty(link)) {
                    // The link is appended to the query without encoding.
                    String apiUrl = "http://www.djhuo.com/ydisk/api.php?url=" + link;
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Referer", parseContext.playerUrl);
                    String response = getHttpClient().get(apiUrl,
                            "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36",
                            headers, null, "utf-8", false);
                    // The response is accepted only if it is non-empty and occursMoreThanOnce
                    // finds no second file entry; the CDATA text of the first file tag is used.
                    if (!(Utility.stringIsEmpty(response) || occursMoreThanOnce("< file>", response))) {
                        String fileUrl = RegexUtil.findGroupsOrEmpty("< file><!\\[CDATA\\[(.*?)\\]\\]>", response)[1];
                        if (fileUrl != null && fileUrl.startsWith("http://")) {
                            // A single stream is offered under both SD and HD.
                            result.put(VideoDefinition.VideoDefinition_SD, fileUrl);
                            result.put(VideoDefinition.VideoDefinition_HD, fileUrl);
                        }
                    }
                    // When the GET gives nothing usable, the same link is posted as a form body,
                    // and the url value in the reply is URL-decoded.
                    if (result.size() == 0) {
                        String postData = "url=" + link;
                        String postResponse = HttpPostClient.post("http://www.djhuo.com/ydisk/api.php", postData, new BasicHeader("Referer", parseContext.playerUrl));
                        if (!Utility.stringIsEmpty(postResponse)) {
                            String encodedUrl = findKeyValue("url", postResponse);
                            try {
                                String decodedUrl = URLDecoder.decode(encodedUrl, "utf-8");
                                if (decodedUrl != null && decodedUrl.startsWith("http://")) {
                                    result.put(VideoDefinition.VideoDefinition_SD, decodedUrl);
                                    result.put(VideoDefinition.VideoDefinition_HD, decodedUrl);
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // Same delegation as the branch above, but the fallback here only posts to this branch's
        // own api endpoint.
        if (playerUrl.startsWith("/youkuyun/?url=")) {
            try {
                String target = RegexUtil.findGroupsOrEmpty("url=([^'\"]+)['\"]?", playerUrl)[1];
                if (target.startsWith("http://")) {
                    if (!target.contains("vip")) {
                        Uri targetUri = Uri.parse(target);
                        BaseParser parser = new DefaultVideoParser().getParserByUrl(targetUri);
                        if (parser != null) {
                            return parser.parseUrl(targetUri);
                        }
                        throw new ParserException(7, "can not find parser for parsing " + uri.toString());
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            if (result.size() == 0) {
                String link = resolveYdiskLink(parseContext);
                if (!Utility.stringIsEmpty(link)) {
                    String postData = "url=" + link;
                    String postResponse = HttpPostClient.post("http://www.djhuo.com/youkuyun/api.php", postData, new BasicHeader("Referer", parseContext.playerUrl));
                    if (!Utility.stringIsEmpty(postResponse)) {
                        String encodedUrl = findKeyValue("url", postResponse);
                        try {
                            String decodedUrl = URLDecoder.decode(encodedUrl, "utf-8");
                            if (decodedUrl != null && decodedUrl.startsWith("http://")) {
                                result.put(VideoDefinition.VideoDefinition_SD, decodedUrl);
                                result.put(VideoDefinition.VideoDefinition_HD, decodedUrl);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // This prefix is absolute, so parseContext.playerUrl equals playerUrl here.
        if (playerUrl.startsWith("http://az.djhuo.com/dapi/?id=")) {
            if (result.size() == 0) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", parseContext.pageUrl);
                String playerPage = getHttpClient().get(parseContext.playerUrl,
                        "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36",
                        headers, null, "utf-8", false);
                if (!Utility.stringIsEmpty(playerPage)) {
                    // Prefers the file-list URL under key "f". If that is missing or not absolute,
                    // it falls back to the first entry of the page's video=[...] array.
                    String fileListUrl = findKeyValue("f", playerPage);
                    if (Utility.stringIsEmpty(fileListUrl) || !fileListUrl.startsWith("http://")) {
                        String videoUrl = RegexUtil.findGroups("video=\\[['\"]?([^'\"]+)", playerPage)[1];
                        if (!Utility.stringIsEmpty(videoUrl) && videoUrl.startsWith("http://")) {
                            result.put(VideoDefinition.VideoDefinition_SD, videoUrl);
                            result.put(VideoDefinition.VideoDefinition_HD, videoUrl);
                        }
                    } else {
                        HashMap<String, String> fileHeaders = new HashMap<>();
                        fileHeaders.put("Referer", parseContext.playerUrl);
                        String response = getHttpClient().get(fileListUrl,
                                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36",
                                fileHeaders, null, "utf-8", false);
                        if (!(Utility.stringIsEmpty(response) || occursMoreThanOnce("< file>", response))) {
                            String fileUrl = RegexUtil.findGroupsOrEmpty("< file><!\\[CDATA\\[(.*?)\\]\\]>", response)[1];
                            if (fileUrl != null && fileUrl.startsWith("http://")) {
                                result.put(VideoDefinition.VideoDefinition_SD, fileUrl);
                                result.put(VideoDefinition.VideoDefinition_HD, fileUrl);
                            }
                        }
                    }
                }
            }
            // Second attempt: fetches the same player page again and looks for a guhuo link to
            // delegate to.
            if (result.size() == 0) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", parseContext.pageUrl);
                String playerPage = getHttpClient().get(parseContext.playerUrl,
                        "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36",
                        headers, null, "utf-8", false);
                // playerUrl is overwritten with either an absolute guhuo URL, which returns or
                // throws below, or "". The later prefix checks therefore see "" and are skipped.
                if (playerPage.contains("guhuo")) {
                    playerUrl = RegexUtil.findGroupsOrEmpty("guhuo=([^&'\"]+)", playerPage)[1];
                    if (Utility.stringIsEmpty(playerUrl) || !playerUrl.startsWith("http://")) {
                        playerUrl = "";
                    }
                } else {
                    playerUrl = "";
                }
                if (playerUrl.startsWith("http://")) {
                    Uri targetUri = Uri.parse(playerUrl);
                    BaseParser parser = new DefaultVideoParser().getParserByUrl(targetUri);
                    if (parser != null) {
                        return parser.parseUrl(targetUri);
                    }
                    // Unlike the branches above, this exception is not caught and leaves parseUrl.
                    throw new ParserException(7, "can not find parser for parsing " + uri.toString());
                }
            }
        }
        if (playerUrl.startsWith("http://y.moease.org") && playerUrl.contains("url=") && result.size() == 0) {
            // Every "index" in the URL becomes "api", for example ".../index.php?url=x" becomes
            // ".../api.php?url=x".
            String apiUrl = playerUrl.replace("index", "api");
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Referer", parseContext.playerUrl);
            String response = getHttpClient().get(apiUrl,
                    "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36",
                    headers, null, "utf-8", false);
            if (!(Utility.stringIsEmpty(response) || occursMoreThanOnce("< file>", response))) {
                String fileUrl = RegexUtil.findGroupsOrEmpty("< file><!\\[CDATA\\[(.*?)\\]\\]>", response)[1];
                if (fileUrl != null && fileUrl.startsWith("http://")) {
                    result.put(VideoDefinition.VideoDefinition_SD, fileUrl);
                    result.put(VideoDefinition.VideoDefinition_HD, fileUrl);
                }
            }
        }
        if (playerUrl.startsWith("http://www.mjhuo.com")) {
            // Run first so that context.definitions is filled before fillDefinitionUrls reads it.
            String h5Url = resolveH5Url(playerUrl, parseContext);
            if (Utility.stringIsEmpty(h5Url)) {
                throw new ParserException(8, "h5Url is null");
            }
            // Writes straight into result; ParserException code 6 follows below if it added
            // nothing.
            fillDefinitionUrls(h5Url, parseContext, result);
            // The rewrite runs only when URLs were found, the player URL has both type=youkuyun
            // and vid=, and DeviceChecker.isAllowed() returns true.
            if (result.size() > 0 && playerUrl.contains("type=youkuyun") && playerUrl.contains("vid=") && DeviceChecker.isAllowed()) {
                // Youku partner playlists are routed through the local proxy as m3u8
                for (Map.Entry entry : (Set<Map.Entry>) result.entrySet()) {
                    VideoDefinition videoDefinition = (VideoDefinition) entry.getKey();
                    String value = (String) entry.getValue();
                    // Only non-empty values that begin with the partner playlist prefix are
                    // rewritten; all other entries are kept as they are.
                    if (!(Utility.stringIsEmpty(value) || !value.startsWith("http://pl.youku.com/partner"))) {
                        try {
                            // The whole URL is form-encoded into the url parameter. Replacing the
                            // value of an existing key is not a structural change, so writing into
                            // result while iterating its entry set is allowed.
                            result.put(videoDefinition, "moliproxy://url=" + URLEncoder.encode(value, "UTF-8") + "&ext=m3u8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (result.size() == 0) {
            throw new ParserException(6, "result is zero");
        }
        return result;
    }
}
