package com.jalronor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {
	@Test
	public void aNewConnectionReloadsTheIpInfoAndRegistersPushWhileNoConnectionDoesNothing() throws Exception {
		AppHost host = new AppHost();
		try {
			Context app = RuntimeEnvironment.getApplication();
			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo connected = cm.getActiveNetworkInfo();
			PushAgent.getInstance(app).disable();
			BaseSetting.setConfig("config_ipinfo", "");
			shadowOf(cm).setActiveNetworkInfo(null);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
			host.settle(1000);
			assertTrue(Utility.stringIsEmpty(BaseSetting.getConfig("config_ipinfo")));
			assertFalse(PushMessageReceiver.registered);

			shadowOf(cm).setActiveNetworkInfo(connected);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
			assertTrue(host.waitFor(() -> "Local,Loopback,Localhost,Stand-in".equals(BaseSetting.getConfig("config_ipinfo"))
					&& PushAgent.getInstance(app).isRegistered() && PushMessageReceiver.registered, 6000));
			assertEquals("Local,Loopback,Localhost,Stand-in", BaseSetting.getConfig("config_ipinfo"));
			assertTrue(PushAgent.getInstance(app).isRegistered());
			assertTrue(PushMessageReceiver.registered);
		} finally {
			host.stop();
		}
	}
}
