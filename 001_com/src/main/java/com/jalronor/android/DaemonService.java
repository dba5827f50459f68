package com.jalronor.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Restarts CommonService whenever it is found stopped, checking every 30 seconds.
 */
public class DaemonService extends Service {
	volatile boolean running = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		new Thread(new DaemonLoopTask(this), "DaemonLoopTask").start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
	}

	final void ensureCommonRunning() {
		if (!AppHelper.isServiceRunning(this, CommonService.class.getName())) {
			try {
				startService(new Intent(getApplicationContext(), CommonService.class));
			} catch (Throwable e) {
			}
		}
	}
}
