package com.belnovio.android.util;

import static org.junit.Assert.assertTrue;

import com.jalronor.android.AppHost;
import com.jalronor.android.model.ExerciseVideoPlayItem;
import com.jalronor.android.view.player.PlayerManager;
import com.jalronor.android.view.player.Playback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AnalyticsHelperTest {
	private static boolean logged(String text) {
		return ShadowLog.getLogsForTag("UmengAnalytics").stream().anyMatch(l -> l.msg.startsWith(text));
	}

	@Test
	public void aPlayRecordsItsAnalyticsEventsAndReportsItsStart() throws Exception {
		AppHost host = new AppHost();
		try {
			Playback.main(host);
			PlayerManager manager = Playback.play(host, new ExerciseVideoPlayItem(101, null));
			String session = manager.getCurrentItem().getSessionId();
			assertTrue(logged("event Play Play_"));
			assertTrue(host.waitFor(() -> logged("event StartPlay_Duration {"), 5000));
			assertTrue(host.waitFor(() -> host.server.posts("event").stream().anyMatch(p -> p.contains("event=BeginPlay") && p.contains("sid=" + session)), 5000));
		} finally {
			Playback.close(host);
		}
	}
}
