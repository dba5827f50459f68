package com.belnovio.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper, whichever thread creates it.
 */
public class BaseHandler extends Handler {

	public BaseHandler() {
		super(Looper.getMainLooper());
	}
}
