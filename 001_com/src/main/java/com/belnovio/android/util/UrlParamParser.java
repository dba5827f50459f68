/*
 * Splits a URL query string into an insertion-ordered map of decoded keys and values.
 */
package com.belnovio.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UrlParamParser {

	public static Map parseParams(String query, String encoding) throws UnsupportedEncodingException {
		return parse(query, encoding);
	}

	public static Map parse(String query, String encoding) throws UnsupportedEncodingException {
		Map result = new LinkedHashMap();
		if (!Utility.stringIsEmpty(query)) {
			// Each pair splits at its first equals sign, and a pair without one maps to an empty
			// value. A repeated key keeps its first position but takes the last value: "a=1&b&a=3"
			// gives a=3, b=empty.
			for (String pair : query.split("&")) {
				int equals = pair.indexOf("=");
				try {
					result.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals),
							encoding),
							URLDecoder.decode(equals < 0 ? "" : pair.substring(equals + 1),
									encoding));
				} catch (UnsupportedEncodingException ex) {
					// An unsupported encoding aborts the whole parse. Any other per-pair error,
					// such as a bad percent escape, skips only that pair.
					throw ex;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return result;
	}

	public static Map parse(URL url, String encoding) {
		Map result = new LinkedHashMap();
		// Unlike the string form, this version lets every decoding error, including an unsupported
		// encoding, skip only the affected pair.
		if (url.getQuery() == null) {
			return result;
		}
		for (String pair : url.getQuery().split("&")) {
			int equals = pair.indexOf("=");
			try {
				result.put(
						URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), encoding),
						URLDecoder.decode(equals < 0 ? "" : pair.substring(equals + 1), encoding));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
}
