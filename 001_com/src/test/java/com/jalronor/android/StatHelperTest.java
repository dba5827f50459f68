package com.jalronor.android;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.session.CdnEventType;
import com.jalronor.android.model.LiveChannel;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class StatHelperTest {
	@Test
	public void recordedStatsAreFlushedOnNetworkChangeAndPlayEventsReported() throws Exception {
		BaseSetting.resetSettings();
		AppHost host = new AppHost();
		try {
			Context app = RuntimeEnvironment.getApplication();
			host.launchApp();
			StatHelper.recordStats("play", Collections.singletonMap("site", "stand-in"), 5000);
			host.settle(300);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
			assertTrue(host.waitFor(() -> host.server.posts("log").stream().anyMatch(p ->
					p.contains("\"count\":{\"play\":{\"site\":{\"stand-in\":1}}}") && p.contains("\"duration\":{\"play\":{\"site\":{\"stand-in\":5000}}}")), 5000));

			LiveChannel channel = new LiveChannel();
			channel.channelId = "7";
			StatHelper.reportPlay("session-1", CdnEventType.BeginPlay, channel, null);
			assertTrue(host.waitFor(() -> host.server.posts("event").stream().anyMatch(p ->
					p.contains("event=BeginPlay") && p.contains("sid=session-1") && p.contains("clid=7")), 5000));
		} finally {
			host.stop();
		}
	}
}
