package com.jalronor.android;

import android.app.Application;

import com.belnovio.android.util.AnalyticsHelper;
import com.belnovio.android.util.Utility;
import com.umeng.message.PushAgent;

public final class JalroNorApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Utility.setContext(getApplicationContext());
		TrustAllManager.install();
		PushAgent pushAgent = PushAgent.getInstance(this);
		pushAgent.setMessageHandler(new PushMessageHandler(this));
		pushAgent.setRegisterCallback(new RegisterCallback(this));
		pushAgent.setUnregisterCallback(new UnregisterCallback(this));
		AnalyticsHelper.updateOnlineConfig(this);
	}
}
