package com.belnovio.android.plugin;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * A UI plugin that shows nothing: the app's own handling runs for every key, event and request.
 * Plugins loaded from UIPlugin.jar extend it.
 */
public class BaseUIPlugin {
	public boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

	public boolean onBackPressed() {
		return false;
	}

	public boolean willActivityFinish() {
		return false;
	}

	public Object getData(int type, Object param) {
		return null;
	}

	public boolean canFocused() {
		return false;
	}

	public void focused() {
	}

	public void onActivityCreate(Activity activity) {
	}

	public void onActivityStart() {
	}

	public void onActivityRestart() {
	}

	public void onActivityResume() {
	}

	public void onActivityPause() {
	}

	public void onActivityStop() {
	}

	public void onActivityDestory() {
	}
}
