package com.jalronor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

/**
 * Receives the push broadcasts: a message is run as a remote operation, a registration adds the
 * device alias and an unregistration drops it.
 */
public final class PushMessageReceiver extends BroadcastReceiver {
	/**
	 * True once the device alias has been added.
	 */
	static boolean registered = false;

	static void registerPushIfNeeded() {
		if (!registered) {
			Utility.runInBackground(new PushAliasTask());
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String prefix = ServerSettings.getPackageName() + ".intent.action.";
		if ((prefix + "MESSAGE").equals(action)) {
			OperationHandler.dispatchOperation(OperationHandler.bundleFromString(intent.getStringExtra("EXTRA_KEY_MSG")));
		} else if ((prefix + "REGISTER").equals(action)) {
			registerPushIfNeeded();
		} else if ((prefix + "UNREGISTER").equals(action)) {
			registered = false;
		}
	}
}
