package com.jalronor.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.util.Utility;

import java.util.Calendar;

/**
 * Keeps the background work running without a screen: it starts the provider's refresh thread and
 * DaemonService, and reports each start and, once a day, that it is alive.
 */
public class CommonService extends Service {
	private static CommonService instance = null;
	private int aliveDay = -1;

	public static CommonService getInstance() {
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		if (BaseContentProvider.Default == null) {
			BaseContentProvider.Default = new ExerciseContentProvider();
		}
		((ExerciseContentProvider) BaseContentProvider.Default).startService(this);
		try {
			startService(new Intent(getApplicationContext(), DaemonService.class));
		} catch (Throwable e) {
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Utility.runInBackground(new ServiceResumeTask(this));
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	/**
	 * Called each minute by the refresh thread.
	 */
	public final void trackUsage() {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (today != aliveDay) {
			aliveDay = today;
			Utility.runInBackground(new ServiceAliveReporter());
		}
	}
}
