/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent-style entry class (obfuscated name), which no
 * public registry serves. There is no analytics server: events, sessions and errors are only
 * logged, and there is no online configuration to fetch.
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class b_2 {
	private static final String TAG = "UmengAnalytics";

	public static void b(Context context, String eventId) {
		Log.d(TAG, "event " + eventId);
	}

	public static void a(Context context, String eventId, String label) {
		Log.d(TAG, "event " + eventId + " " + label);
	}

	public static void a(Context context, String eventId, Map values) {
		Log.d(TAG, "event " + eventId + " " + values);
	}

	public static void c(Context context) {
	}

	public static void a(com.umeng.a.a.a_2 listener) {
	}

	public static void b(Context context) {
		Log.d(TAG, "resume");
	}

	public static void a(Context context) {
		Log.d(TAG, "pause");
	}

	public static void d(Context context) {
		Log.d(TAG, "kill process");
	}

	public static void a(Context context, String error) {
		Log.d(TAG, "error " + error);
	}

	public static void a(Context context, Throwable error) {
		Log.d(TAG, "error", error);
	}
}
