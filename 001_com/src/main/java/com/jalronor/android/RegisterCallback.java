/*
 * Once push registration completes, broadcasts <package>.intent.action.REGISTER through the app;
 * the registration id is not put in the intent.
 */
package com.jalronor.android;

import android.content.Intent;

import com.jalronor.android.settings.ServerSettings;
import com.umeng.message.IUmengRegisterCallback;

final class RegisterCallback implements IUmengRegisterCallback
{
	final JalroNorApp app;
	
	RegisterCallback(JalroNorApp app) {
		this.app = app;
	}

	@Override
	public void onRegistered(String registrationId) 
	{
		Intent intent = new Intent(ServerSettings.getPackageName() + ".intent.action.REGISTER");
		app.sendBroadcast(intent);
	}
}
