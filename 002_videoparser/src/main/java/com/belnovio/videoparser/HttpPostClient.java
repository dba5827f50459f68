package com.belnovio.videoparser;

import com.belnovio.android.plugin.ParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * Page and api requests of the parsers. A failed request or an http error status throws
 * ParserException code 8.
 */
public final class HttpPostClient {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private String userAgent = null;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String fetchContent(String url) {
        return get(url, userAgent, null, null, null, true);
    }

    /**
     * GETs url. A null userAgent uses the one set on this client, a null charset the one the
     * response names (else utf-8); cookie, when not null, is sent as the Cookie header.
     */
    public String get(String url, String userAgent, Map headers, String cookie, String charset, boolean useCaches) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, "GET");
            conn.setUseCaches(useCaches);
            String ua = userAgent != null ? userAgent : this.userAgent;
            if (ua != null) {
                conn.setRequestProperty("User-Agent", ua);
            }
            if (headers != null) {
                for (Iterator it = headers.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    conn.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
                }
            }
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            return read(conn, url, charset);
        } catch (IOException e) {
            throw new ParserException(8, "request failed " + url + ": " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // POSTs a form body to url.
    public static String post(String url, String formBody, Header... headers) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, "POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            for (Header header : headers) {
                conn.setRequestProperty(header.getName(), header.getValue());
            }
            OutputStream out = conn.getOutputStream();
            try {
                out.write(formBody.getBytes("utf-8"));
            } finally {
                out.close();
            }
            return read(conn, url, null);
        } catch (IOException e) {
            throw new ParserException(8, "request failed " + url + ": " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setRequestMethod(method);
        return conn;
    }

    private static String read(HttpURLConnection conn, String url, String charset) throws IOException {
        int code = conn.getResponseCode();
        if (code >= 400) {
            throw new ParserException(8, "http " + code + " for " + url);
        }
        if (charset == null) {
            Matcher m = Pattern.compile("charset=[\"']?([^;\\s\"']+)").matcher(String.valueOf(conn.getContentType()));
            charset = m.find() ? m.group(1) : "utf-8";
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } finally {
            in.close();
        }
    }
}
