package com.jalronor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.ObserverManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
	@Test
	public void theServicesRestartEachOtherAndTheRefreshLoopSyncsSettingsAndTellsTheTime() throws Exception {
		AppHost host = new AppHost();
		ServiceController<DaemonService> daemon = null;
		try {
			Application app = RuntimeEnvironment.getApplication();
			BaseSetting.setConfig("setting_version", "0");
			BaseSetting.setConfig("setting_rt", "0");
			BaseSetting.setConfig("pagesize", "9");
			final List<Object> times = new CopyOnWriteArrayList<Object>();
			ObserverManager.getInstance().addObserver("notify_time_changed", (name, sender, data) -> times.add(data));
			// a process in which nothing has started the provider yet
			BaseContentProvider.Default = null;
			Robolectric.buildService(CommonService.class).create().startCommand(0, 1);
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(DaemonService.class.getName(), started.getComponent().getClassName());
			daemon = Robolectric.buildService(DaemonService.class, started).create();
			host.waitFor(() -> !times.isEmpty() && "6".equals(BaseSetting.getConfig("pagesize")), 5000);
			assertEquals(CommonService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
			assertEquals(AppHelper.getFormattedDate(), times.get(0));
			assertEquals("6", BaseSetting.getConfig("pagesize"));
		} finally {
			if (daemon != null) {
				daemon.destroy();
			}
			host.stop();
		}
	}
}
