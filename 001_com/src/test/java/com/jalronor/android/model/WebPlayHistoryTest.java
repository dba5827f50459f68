package com.jalronor.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalronor.android.AppHost;
import com.jalronor.android.SettingsActions;
import com.jalronor.android.database.AppDatabase;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPlayHistoryTest {
	@Test
	public void historiesAreKeptPerEpisodeSyncedAndClearedFromSettings() throws Exception {
		AppHost host = new AppHost();
		try {
			AppDatabase.releaseAll();
			WebPlayHistory.insertHistory(101, "http://example/101", 60000, 300000, 1, 2, 5001, "Episode 2", "");
			// The same episode again updates its row.
			WebPlayHistory.insertHistory(101, "http://example/101", 90000, 0, 1, 2, 5001, "Episode 2", "");
			WebPlayHistory.insertHistory(102, "http://example/102", 10000, 360000, 1, 1, 5002, "Episode 1", "");
			VodPlayListHistory.insertHistory(7, 70, 700, 30000, 600000);
			WebPlayHistory history = WebPlayHistory.getHistory(101);
			assertEquals(90000, history.position);
			assertEquals(300000, history.duration);
			assertEquals(1, WebPlayHistory.getHistoryList(101, 1).size());
			assertEquals(30000, VodPlayListHistory.getHistory(7).position);
			WebPlayHistory.deletePlayHistory(102);
			assertNull(WebPlayHistory.getHistory(102));
			SettingsActions.handleAction(5001, null, null);
			assertTrue(host.waitFor(() -> host.server.posts("history").size() == 3 && host.server.posts("delhistory").size() == 1
					&& host.server.posts("clearhistory").size() == 1 && host.server.posts("clearhistory_pl").size() == 1, 6000));
			assertNull(WebPlayHistory.getHistory(101));
			assertNull(VodPlayListHistory.getHistory(7));
			assertEquals(3, host.server.posts("history").size());
			assertEquals(5001, new JSONArray(host.server.posts("history").get(0)).getJSONObject(0).getInt("EpisodeId"));
			assertEquals(7, new JSONArray(host.server.posts("history_pl").get(0)).getJSONObject(0).getInt("TopicId"));
			assertEquals(1, host.server.posts("delhistory").size());
			assertEquals(1, host.server.posts("clearhistory").size());
			assertEquals(1, host.server.posts("clearhistory_pl").size());
		} finally {
			host.stop();
		}
	}
}
