package com.jalronor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnovio.android.util.Utility;

/**
 * On each connectivity change that leaves a connection: flushes logs and stats and reloads the IP
 * info, restarts the remote server, and renews the push registration.
 */
public final class NetworkStatusChangeBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Utility.getContext() == null) {
			Utility.setContext(context.getApplicationContext());
		}
		if (Utility.checkRealNetwork()) {
			Utility.runInBackground(new NetworkChangeTask(this));
			Utility.runInBackground(new ProviderInitTask(this));
			Utility.runInBackground(new PushRegistrationTask(this));
		}
	}
}
