package com.belnovio.videoparser;

import android.net.Uri;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.plugin.IParserContext;
import com.belnovio.android.plugin.IPluginLoger;
import com.belnovio.android.plugin.IVideoParser;
import com.belnovio.android.plugin.ParseResultImp;
import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.util.Utility;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video parser plugin that the app loads by class name. It hands each page url to the first
 * site parser that can handle it.
 */
public class DefaultVideoParser implements IVideoParser {
    public static final int kVersion = 1;
    private volatile boolean isCancel = false;
    private boolean needTestUrl = false;

    public BaseParser getParserByUrl(Uri uri) {
        if (uri == null || uri.getHost() == null) {
            return null;
        }
        BaseParser[] parsers = {new SinaParser(), new SohuParser2(), new SokuParser(), new PeopleParser(),
                new DoubanVideoParser(), new DjhuoVideoParser()};
        for (BaseParser parser : parsers) {
            if (parser.canHandle(uri)) {
                return parser;
            }
        }
        return null;
    }

    @Override
    public List parse2(IParseSource source, IParserContext context) {
        long start = System.currentTimeMillis();
        String sourceUrl = source.getParseSource();
        try {
            if (!Utility.isHttpUrl(sourceUrl)) {
                throw new ParserException(5, "sourceUrl format error");
            }
            Uri uri = Uri.parse(sourceUrl);
            BaseParser parser = getParserByUrl(uri);
            if (parser == null) {
                throw new ParserException(7, "can not find parser for parsing " + sourceUrl);
            }
            Map urls = parser.parseUrl(uri);
            Map extraInfo = BaseParser.takeRecordedRequest(sourceUrl);
            List result = new ArrayList();
            long duration = System.currentTimeMillis() - start;
            // Results are listed from the lowest definition up.
            for (Iterator it = new TreeMap(urls).entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                String url = (String) entry.getValue();
                if (Utility.stringIsEmpty(url) || (needTestUrl && url.contains("m3u8") && !testContent(url))) {
                    continue;
                }
                ParseResultImp item = new ParseResultImp(url);
                item.setVideoDefinition((VideoDefinition) entry.getKey());
                item.setParsDuration(duration);
                if (extraInfo != null) {
                    item.getExtraInfo().putAll(extraInfo);
                }
                result.add(item);
            }
            if (result.size() == 0) {
                throw new ParserException(6, "result is zero");
            }
            log(context, sourceUrl, 0, null, start);
            return result;
        } catch (ParserException e) {
            log(context, sourceUrl, e.getErrorCode(), e.getMessage(), start);
            throw e;
        }
    }

    private static void log(IParserContext context, String sourceUrl, int code, String msg, long start) {
        IPluginLoger loger = context == null ? null : context.getLoger();
        if (loger == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("src", sourceUrl);
            record.put("code", code);
            record.putOpt("msg", msg);
            record.put("dur", System.currentTimeMillis() - start);
            loger.log(record);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // An m3u8 url is kept only when it answers below 400 with some content.
    private static boolean testContent(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(10000);
            int responseCode = connection.getResponseCode();
            return responseCode < 400 && (connection.getContentLength() <= 0 || connection.getContentLength() >= 7);
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    @Deprecated
    public IParseResult parse(IParseSource source) {
        throw new UnsupportedOperationException("deprecated");
    }

    @Override
    public boolean isCancel() {
        return isCancel;
    }

    @Override
    public void cancel() {
        isCancel = true;
    }

    @Override
    public int getVersion() {
        return kVersion;
    }

    @Override
    public void setTestZeroUrlEnable(boolean needTest) {
        needTestUrl = needTest;
    }
}
