/*
 * Once push unregistration completes, broadcasts <package>.intent.action.UNREGISTER through the
 * app; the registration id is not put in the intent.
 */
package com.jalronor.android;

import android.content.Intent;

import com.jalronor.android.settings.ServerSettings;
import com.umeng.message.IUmengUnregisterCallback;

final class UnregisterCallback implements IUmengUnregisterCallback
{
	final JalroNorApp app;
	
	UnregisterCallback(JalroNorApp app) {
		this.app = app;
	}

	@Override
	public void onUnregistered(String registrationId) 
	{
		Intent intent = new Intent(ServerSettings.getPackageName() + ".intent.action.UNREGISTER");
		app.sendBroadcast(intent);
	}
}
