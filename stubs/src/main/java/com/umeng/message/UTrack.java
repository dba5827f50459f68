/*
 * Stand-in for the Umeng push SDK's click tracker. There is no push server to report to, so a
 * click is only logged.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.a.a_2;

public class UTrack {
	private static UTrack instance = null;

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public void trackMsgClick(a_2 msg) {
		Log.d("UTrack", "message click: " + msg.a());
	}
}
