/*
 * Stand-in for the Umeng analytics SDK's online-configuration listener (obfuscated name).
 */
package com.umeng.a.a;

import org.json.JSONObject;

public interface a_2 {
	void a(JSONObject config);
}
