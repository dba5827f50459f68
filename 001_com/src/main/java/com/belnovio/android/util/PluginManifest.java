/*
 * Reads a UTF-8 stream as JSON and builds a manifest from its name, version and main keys. Returns
 * null when reading or parsing fails, or when any of the three keys is absent.
 */
package com.belnovio.android.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginManifest {

	private String name;

	private int version;

	private String main;

	public static PluginManifest parse(InputStream inputStream) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
		String line = null;
		StringBuilder json = new StringBuilder();
		try {
			// Lines are joined without separators; JSON does not depend on the newlines between
			// tokens.
			while ((line = reader.readLine()) != null) {
				json.append(line);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		PluginManifest result = null;
		if (jsonObject.has("name")
				&& jsonObject.has("version")
				&& jsonObject.has("main")) {
			result = new PluginManifest();

			result.name = jsonObject.optString("name");
			// optInt coerces, so a version of "3" becomes 3 and a non-numeric value becomes 0.
			result.version = jsonObject.optInt("version");
			result.main = jsonObject.optString("main");
		}
		return result;
	}

	public String getName() {
		return this.name;
	}

	public int getVersion() {
		return this.version;
	}

	public String getMain() {
		return this.main;
	}
}
