/*
 * Single-call API that takes an operation name and JSON parameters and returns a JSON result.
 */
package com.jalronor.android.service;

import org.json.JSONException;
import org.json.JSONObject;

public interface ParseApi {

	public JSONObject request(String apiName, JSONObject params) throws JSONException;
}
