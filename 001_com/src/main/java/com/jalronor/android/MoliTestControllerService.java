package com.jalronor.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A bindable test hook: a bound test sends key events, which go to the remote-control listener.
 */
public class MoliTestControllerService extends Service {
	private final TestKeyEventHandler binder = new TestKeyEventHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
