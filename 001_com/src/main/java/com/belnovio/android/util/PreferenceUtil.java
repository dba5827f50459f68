package com.belnovio.android.util;

import android.content.Context;

/**
 * String values in the named SharedPreferences file. Without a context nothing is read or
 * written.
 */
public final class PreferenceUtil {

	public static String getString(Context context, String prefsName, String key) {
		if (context == null)
			return null;
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void putString(Context context, String prefsName, String key, String value) {
		if (context == null)
			return;
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
