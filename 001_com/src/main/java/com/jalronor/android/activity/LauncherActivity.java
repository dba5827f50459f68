/*
 * Entry activity that makes sure a shared ExerciseContentProvider exists, starts its service, and
 * then runs the launch Runnable synchronously inside onCreate. mapQueryKey normalizes three
 * parameter names to fixed casing and leaves any other key unchanged.
 */
package com.jalronor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.util.Utility;
import com.jalronor.android.ExerciseContentProvider;

public class LauncherActivity extends Activity {
	
	/**
	 * Built with this activity when the instance is created, so it can run during onCreate.
	 */
	Runnable launchTask = new LauncherIntentRunnable(this);
	
	// Maps a parameter name, ignoring case, to its expected spelling
	static String mapQueryKey(String key) {
		if (!Utility.stringIsEmpty(key)) {
			if (key.equalsIgnoreCase("appName")) {
				key = "appName";
			} else if (key.equalsIgnoreCase("isRoot")) {
				key = "isRoot";
			} else if (key.equalsIgnoreCase("searchType")) {
				key = "searchType";
			}
		}
		return key;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utility.DEBUG = false;
		
		Utility.LogD("my", "LauncherActivity onCreate " + this.getTaskId());		
		// Default is static, so the provider is created only on the first launch in a process and
		// reused afterwards.
		if(BaseContentProvider.Default == null) {
			BaseContentProvider.Default = new ExerciseContentProvider();
		}
		((ExerciseContentProvider) BaseContentProvider.Default).startService(this);
		super.onCreate(savedInstanceState);		
		// Called directly, not posted, so it runs before onCreate returns.
		launchTask.run();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Utility.LogD("my", "LauncherActivity onNewIntent");
	}
}
